/*
 * Groups an ordered list of ActionStep with a repeat count. Setting or getting the list makes
 * fresh copies of each step and drops null entries, and a null list passed to setSteps is ignored.
 */
package app.action.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个操作组，包含若干操作步骤及重复次数。
 */

public class ActionGroup {
    /**
     * Stored as given, with no range check.
     */
    private int repeatCount;
    private List<ActionStep> steps;

    public List<ActionStep> getSteps() {
        if (steps == null) return null;
        List<ActionStep> list = new ArrayList<>();
        for (ActionStep actionsDescribe : steps) {
            if (actionsDescribe != null)
                list.add((ActionStep) actionsDescribe.clone());
        }
        return list;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setSteps(List<ActionStep> steps) {
        if (steps == null) return;
        this.steps = new ArrayList<>();
        for (ActionStep actionsDescribe : steps)
            if (actionsDescribe != null)
                this.steps.add((ActionStep) actionsDescribe.clone());
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }
}
