/*
 * Shows a dialog that lists five permissions, each with a 1-based number, a name and an
 * explanation, in a vertical RecyclerView. The dialog cannot be dismissed by back or outside taps,
 * so it closes only through its two buttons. Each button first notifies the optional listener,
 * open or cancel, and then closes the dialog.
 */
package com.soldaren.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaren.duoshow.R;

import java.util.Arrays;
import java.util.List;

public class PermissionExplainDialog extends Dialog implements View.OnClickListener {
    private PermissionActionListener listener;

    public PermissionExplainDialog(@android.support.annotation.NonNull Context context, PermissionActionListener listener) {
        super(context, R.style.MelnoDexDialog);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids reach the listener; any click routed here still closes the
        // dialog, and a null listener is allowed.
        switch (v.getId()) {
            case R.id.cancelButton:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.openButton:
                if (listener != null) {
                    listener.onOpen();
                }
                break;
        }
        cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_explain);

        RecyclerView permissionExplainList =
                (RecyclerView) findViewById(R.id.permissionExplainList);
        permissionExplainList.setAdapter(new PermissionAdapter());
        permissionExplainList.setLayoutManager(new LinearLayoutManager(getContext()));

        findViewById(R.id.cancelButton).setOnClickListener(this);
        findViewById(R.id.openButton).setOnClickListener(this);

        // Back presses and outside taps no longer close the dialog, leaving the two buttons as the
        // only way out.
        setCancelable(false);
    }

    private class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {
        /**
         * Entries pair with names by index, so both lists must keep the same order.
         */
        private List<String> descriptions = Arrays.asList("方便您通过点击来电视频界面上的按钮来实现接听/挂断电话的功能",
                "来电视频界面正确获取来电联系人电话号码", "在来电通话界面为您提供录音功能", "需要将目标视频和铃声缓存到存储中",
                "方便在来电界面展示来电联系人信息");

        private List<String> names = Arrays.asList("电话", "通话记录", "麦克风", "存储空间", "通讯录");

        private class PermissionViewHolder extends RecyclerView.ViewHolder {
            private TextView serialNumberView;
            private TextView explainView;
            private TextView nameView;

            private PermissionViewHolder(@android.support.annotation.NonNull View itemView) {
                super(itemView);

                serialNumberView = (TextView) itemView.findViewById(R.id.serialNumber);
                explainView = (TextView) itemView.findViewById(R.id.permissionExplain);
                nameView = (TextView) itemView.findViewById(R.id.permissionName);
            }
        }

        @Override
        public void onBindViewHolder(@android.support.annotation.NonNull PermissionViewHolder holder, int position) {
            // Position 0 is shown as "1".
            holder.serialNumberView.setText(String.valueOf(position + 1));

            holder.nameView.setText(names.get(position));
            holder.explainView.setText(descriptions.get(position));
        }

        @android.support.annotation.NonNull
        @Override
        public PermissionViewHolder onCreateViewHolder(@android.support.annotation.NonNull ViewGroup parent, int viewType) {
            View itemView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_permission_explain,
                            parent, false);
            return new PermissionViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // The count comes from names, so descriptions needs at least as many entries or
            // binding throws.
            return names.size();
        }
    }

    public interface PermissionActionListener {
        void onOpen();
        void onCancel();
    }
}
