/*
 * Lets the user send an update request with a version string to native code through
 * MvcSdkNtv.JniCsUpdateNvr, and shows progress in a dialog. onActivityCreated caches the activity
 * and three localized strings for the button and status text. onViewCreated wires the menu and
 * update buttons and seeds the version field's hint from Utils.getCalendar().
 * showDeviceUpdateDialog must run before updateProgress or closeUpdateProgress, since both use the
 * dialog and views it creates.
 */
package com.dallalix.mnchd.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallalix.mnchd.main.MainActivity;
import com.dallalix.mnchd.main.R;
import com.dallalix.mnchd.utils.Utils;
import com.dallalix.mvcsdk.ntv.MvcSdkNtv;

public class DeviceUpdateFragment extends Fragment {
    private MainActivity mainActivity;
    private EditText edtDeviceUpdateVersionNum;
    private Button btnDeviceUpdate;
    private Dialog deviceUpdateDialog;
    /**
     * These three strings start empty and are filled in onActivityCreated, so dialog texts set
     * before that callback come out blank.
     */
    private String strUpdateOk = "";
    private String strUpdateCancel ="";
    private String strUpdateCompleted = "";
    private ProgressBar progressBarUpdate;
    private TextView tvDeviceUpdateProgress;

    private View.OnClickListener topbarlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_deviceupdate_menu_left) {
                mainActivity.toggle();
                mainActivity.initMenuState();
            }
        }
    };

    private View.OnClickListener deviceupdatelistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty field falls back to the hint, which onViewCreated set to the value of
            // Utils.getCalendar() at that time. Any other text, including spaces only, is passed
            // as typed.
            String strDeviceVersion = edtDeviceUpdateVersionNum.getText().toString();
            if (strDeviceVersion.equals("")) {
                strDeviceVersion = edtDeviceUpdateVersionNum.getHint().toString();
            }
            MvcSdkNtv.JniCsUpdateNvr(strDeviceVersion);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        strUpdateOk = getResources().getString(R.string.ok);
        strUpdateCancel = getResources().getString(R.string.cancel);
        strUpdateCompleted = getResources().getString(R.string.device_update_completed);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deviceupdate, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView ivLeftMenu = (ImageView) view.findViewById(R.id.iv_deviceupdate_menu_left);
        ivLeftMenu.setOnClickListener(topbarlistener);
        edtDeviceUpdateVersionNum = (EditText) view.findViewById(R.id.edt_deviceupdate_version_num);
        edtDeviceUpdateVersionNum.setHint(Utils.getCalendar());

        btnDeviceUpdate = (Button) view.findViewById(R.id.btn_deviceupdate_update);
        btnDeviceUpdate.setOnClickListener(deviceupdatelistener);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void showDeviceUpdateDialog() {
        // Each call builds a new Dialog and overwrites deviceUpdateDialog, so closeUpdateProgress
        // dismisses only the latest one.
        deviceUpdateDialog = new Dialog(mainActivity, R.style.DialogStyle);
        deviceUpdateDialog.setContentView(R.layout.device_update_dialog);
        deviceUpdateDialog.show();
        tvDeviceUpdateProgress = (TextView) deviceUpdateDialog.findViewById(R.id.tv_deviceupdate_progress_content);
        progressBarUpdate = (ProgressBar) deviceUpdateDialog.findViewById(R.id.device_update_progressbar);
        tvDeviceUpdateProgress.setText("0%");
        progressBarUpdate.setVisibility(View.VISIBLE);
        // From here on btnDeviceUpdate points at the dialog's cancel button, which updateProgress
        // relabels with the OK string. The fragment's own update button keeps its listener; only
        // the field changes.
        btnDeviceUpdate = (Button) deviceUpdateDialog.findViewById(R.id.btn_deviceupdate_cancel);
        btnDeviceUpdate.setText(strUpdateCancel);
        btnDeviceUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeUpdateProgress();
            }
        });
    }

    public void updateProgress(int value) {
        // Values under 100 only update the percentage. At 100 or more, e.g. 100, the text becomes
        // "100% " plus the completed string, the bar is hidden and the button shows the OK string.
        // A click on it still just dismisses.
        if (value < 100) {
            tvDeviceUpdateProgress.setText(value + "%");
        }else {
            tvDeviceUpdateProgress.setText(value + "% " + strUpdateCompleted);
            progressBarUpdate.setVisibility(View.GONE);
            btnDeviceUpdate.setText(strUpdateOk);
        }
    }

    public void closeUpdateProgress() {
        // Requires showDeviceUpdateDialog to have run; otherwise deviceUpdateDialog is null.
        deviceUpdateDialog.dismiss();
    }
}
