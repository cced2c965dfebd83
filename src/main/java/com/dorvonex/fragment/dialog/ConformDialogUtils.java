/*
 * A title-less confirmation dialog. The message and confirm-button text travel in the arguments,
 * while the listener is kept in a plain field set by newInstance. Confirm closes the dialog before
 * it calls the listener, and cancel only closes it.
 */
package com.dorvonex.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvonex.R;

/**
 * 确认对话框：显示提示语，确认按钮上的文字由调用者给出，确认后回调 DeleteListener。
 */
public class ConformDialogUtils extends DialogFragment {
	private DeleteListener listener;

	public interface DeleteListener {
		void onDelete();
	}

	public static ConformDialogUtils newInstance(String message, String confirmText, DeleteListener listener) {
		ConformDialogUtils dialog = new ConformDialogUtils();
		Bundle args = new Bundle();
		args.putString("message", message);
		args.putString("confirmText", confirmText);
		dialog.setArguments(args);
		// The listener is not put in the Bundle, so only this instance, built by newInstance,
		// holds it.
		dialog.listener = listener;
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_del_conform, container, false);
		((TextView) view.findViewById(R.id.dialogContent)).setText(getArguments().getString("message"));
		TextView ok = (TextView) view.findViewById(R.id.btnOk);
		ok.setText(getArguments().getString("confirmText"));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// A null listener makes confirm act like cancel.
				if (listener != null) {
					listener.onDelete();
				}
			}
		});
		view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}
}
