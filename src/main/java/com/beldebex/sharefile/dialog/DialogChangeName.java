/*
 * Title-less dialog with a text field and OK and Cancel buttons. OK hands non-empty text to the
 * listener given at construction, and a click on either button closes the dialog.
 */
package com.beldebex.sharefile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.beldebex.sharefile.R;

public class DialogChangeName extends Dialog implements View.OnClickListener {
    private EditText edtName;
    private ChangeNameListener changeNameListener;

    public DialogChangeName(@NonNull Context context, ChangeNameListener changeNameListener) {
        super(context);
        this.changeNameListener = changeNameListener;
        // Must come before setContentView, which runs later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_name);
        initView();
    }

    private void initView() {
        edtName = findViewById(R.id.edt_dialog_name);

        findViewById(R.id.tv_dialog_ok).setOnClickListener(this);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_ok:
                String name = edtName.getText().toString();
                // Empty text is ignored but the dialog still closes, and whitespace-only text
                // counts as non-empty.
                if (!name.isEmpty()) {
                    changeNameListener.changeName(name);
                }
                break;
        }
        // Runs for both buttons because it sits outside the switch; cancel also fires any cancel
        // listener.
        cancel();
    }

    public interface ChangeNameListener {
        void changeName(String name);
    }
}
