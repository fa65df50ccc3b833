/*
 * The accessibility service the one-key permission repair runs in. OneKeyPermissionActivity hands
 * it the pending ActionSteps (the rules of ConfigManager); for each step the service opens the
 * step's settings screen through JumpActivity and then performs the step's ActionItems one after
 * the other as the screen's windows change: an item waits until its identify texts show, locates
 * its node (by id name, texts or class name, scrolling the scroll node when needed), leaves it
 * alone when its check node is already in the wanted state, else clicks the node (or its nearest
 * clickable ancestor of the click node's class). After the last item the service goes back unless
 * the item says not to, and moves to the next step. When no step is left, or the service stops,
 * the listener is told.
 */
package com.dalvevik.accessibility.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.dalvevik.accessibility.ui.JumpActivity;

import java.util.ArrayList;
import java.util.List;

import app.action.bean.ActionItem;
import app.action.bean.ActionStep;
import app.action.bean.ActionTarget;
import app.action.node.ClassNameSelector;
import app.action.node.LocateNode;
import app.action.node.NodeCondition;
import app.action.node.NodeLocator;
import app.action.node.TargetCheck;

public class LinAccessibilityService extends AccessibilityService {

    /**
     * Told once, when every step was run or the run was given up.
     */
    public interface OnStepsFinishedListener {
        void onStepsFinished();
    }

    private static LinAccessibilityService instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ActionStep> steps = new ArrayList<>();
    private OnStepsFinishedListener listener;
    private List<ActionItem> items;
    private int itemIndex;
    private int scrolled;

    public static LinAccessibilityService getInstance() {
        return instance;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        instance = null;
        finishSteps();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onInterrupt() {
    }

    /**
     * Replaces any run in progress with the given steps and starts the first one.
     */
    public void runSteps(List<ActionStep> pending, OnStepsFinishedListener listener) {
        steps.clear();
        if (pending != null) {
            steps.addAll(pending);
        }
        this.listener = listener;
        nextStep();
    }

    private void nextStep() {
        items = null;
        while (!steps.isEmpty()) {
            ActionStep step = steps.remove(0);
            ActionTarget target = step.getIntentBean();
            if (target == null) {
                continue;
            }
            items = step.getActions();
            itemIndex = 0;
            scrolled = 0;
            JumpActivity.launch(this, target.toIntent());
            return;
        }
        finishSteps();
    }

    private void finishSteps() {
        steps.clear();
        items = null;
        OnStepsFinishedListener l = listener;
        listener = null;
        if (l != null) {
            l.onStepsFinished();
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (items == null || event == null) {
            return;
        }
        int type = event.getEventType();
        if (type != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && type != AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            return;
        }
        performCurrentItem(getRootInActiveWindow());
    }

    /**
     * Runs the current item on the given window; true when it was done (or skipped) and the run
     * moved on.
     */
    boolean performCurrentItem(AccessibilityNodeInfo root) {
        if (items == null || root == null) {
            return false;
        }
        if (itemIndex >= items.size()) {
            nextStep();
            return true;
        }
        ActionItem item = items.get(itemIndex);

        TargetCheck identify = item.getIdentifyNode();
        if (identify != null && identify.getFindTexts() != null
                && findByTexts(root, identify.getFindTexts()) == null) {
            if (identify.isAllowSkip()) {
                itemDone(item, false);
                return true;
            }
            return false;
        }

        AccessibilityNodeInfo node = locate(root, item.getLocateNode());
        if (node == null) {
            ClassNameSelector scroll = item.getScrollNode();
            LocateNode locateNode = item.getLocateNode();
            int maxScroll = locateNode == null ? 0 : locateNode.getScrollTimes();
            if (scroll != null && scrolled < maxScroll) {
                AccessibilityNodeInfo scrollable = findByClass(root, scroll.getClassName(), true);
                if (scrollable != null) {
                    scrolled++;
                    scrollable.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                }
            }
            return false;
        }

        NodeCondition check = item.getCheckNode();
        if (check != null && isInWantedState(node, check)) {
            itemDone(item, true);
            return true;
        }

        AccessibilityNodeInfo target = clickTarget(node, item.getClickNode());
        if (target != null && target.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
            itemDone(item, true);
            return true;
        }
        return false;
    }

    private void itemDone(ActionItem item, boolean performed) {
        itemIndex++;
        scrolled = 0;
        if (itemIndex >= items.size()) {
            if (performed && !item.isNotNeedPerformBack()) {
                performGlobalAction(GLOBAL_ACTION_BACK);
            }
            // gives the settings screen time to close before the next one opens
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextStep();
                }
            }, Math.max(item.getWaitTime(), 0));
        }
    }

    private AccessibilityNodeInfo locate(AccessibilityNodeInfo root, LocateNode locateNode) {
        if (locateNode == null) {
            return root;
        }
        List<AccessibilityNodeInfo> found = new ArrayList<>();
        if (!TextUtils.isEmpty(locateNode.getIdName())) {
            collect(root, null, locateNode.getIdName(), null, found);
        }
        List<String> texts = locateNode.getFindTexts();
        if (found.isEmpty() && texts != null) {
            for (String text : texts) {
                collect(root, null, null, text, found);
                if (!found.isEmpty()) {
                    break;
                }
            }
        }
        if (found.isEmpty() && TextUtils.isEmpty(locateNode.getIdName()) && texts == null
                && !TextUtils.isEmpty(locateNode.getClassName())) {
            collect(root, locateNode.getClassName(), null, null, found);
        }
        int index = locateNode.getItemIndex();
        return index >= 0 && index < found.size() ? found.get(index) : null;
    }

    private AccessibilityNodeInfo findByTexts(AccessibilityNodeInfo root, List<String> texts) {
        List<AccessibilityNodeInfo> found = new ArrayList<>();
        for (String text : texts) {
            collect(root, null, null, text, found);
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first node of the class (any class when empty), optionally only
     * scrollable ones.
     */
    private AccessibilityNodeInfo findByClass(AccessibilityNodeInfo node, String className, boolean scrollable) {
        if (node == null) {
            return null;
        }
        if (matches(node, className, null, null) && (!scrollable || node.isScrollable())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findByClass(node.getChild(i), className, scrollable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Adds, in depth-first order, every node below (and including) the given one whose class, view
     * id (the full "pkg:id/name" or just the name) and text equal the non-empty criteria.
     */
    private void collect(AccessibilityNodeInfo node, String className, String idName, String text,
            List<AccessibilityNodeInfo> out) {
        if (node == null) {
            return;
        }
        if (matches(node, className, idName, text)) {
            out.add(node);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            collect(node.getChild(i), className, idName, text, out);
        }
    }

    private static boolean matches(AccessibilityNodeInfo node, String className, String idName, String text) {
        if (!TextUtils.isEmpty(className)
                && (node.getClassName() == null || !className.equals(node.getClassName().toString()))) {
            return false;
        }
        if (!TextUtils.isEmpty(idName)) {
            String id = node.getViewIdResourceName();
            if (id == null || !(id.equals(idName) || id.endsWith(":id/" + idName))) {
                return false;
            }
        }
        if (!TextUtils.isEmpty(text)
                && (node.getText() == null || !text.equals(node.getText().toString()))) {
            return false;
        }
        return true;
    }

    /**
     * Goes up parent_deep levels from the located node, then to the child_index-th node of the
     * check's class (or id) below it, and compares its checked state or its text with the wanted
     * one.
     */
    private boolean isInWantedState(AccessibilityNodeInfo node, NodeCondition check) {
        AccessibilityNodeInfo base = node;
        for (int i = 0; i < check.getParentDeep() && base != null; i++) {
            base = base.getParent();
        }
        if (base == null) {
            return false;
        }
        List<AccessibilityNodeInfo> candidates = new ArrayList<>();
        collect(base, check.getClassName(), check.getIdName(), null, candidates);
        int index = check.getChildIndex();
        if (index < 0 || index >= candidates.size()) {
            return false;
        }
        AccessibilityNodeInfo state = candidates.get(index);
        if (!TextUtils.isEmpty(check.getCorrectText())) {
            return state.getText() != null && check.getCorrectText().equals(state.getText().toString());
        }
        return state.isChecked() == check.isCorrectStatus();
    }

    /**
     * The located node itself or its nearest clickable ancestor (of the click node's class when one
     * is named).
     */
    private AccessibilityNodeInfo clickTarget(AccessibilityNodeInfo node, NodeLocator clickNode) {
        String className = clickNode == null ? null : clickNode.getClassName();
        AccessibilityNodeInfo current = node;
        while (current != null) {
            if (current.isClickable() && matches(current, className, null, null)) {
                return current;
            }
            current = current.getParent();
        }
        return null;
    }
}
