/*
 * Asks the user to confirm deleting one growth record and sends the delete to the server through
 * DeleteGrowDocApi. The record's server id and its index in the host's list travel in the
 * arguments. The host GrowUpRecord and its Application are captured on the delete click. The
 * handler then either removes that index from the host or shows the server's error, and closes the
 * dialog in both cases.
 */
package com.dorvonex.fragment.dialog;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvonex.R;
import com.dorvonex.activity.GrowUpRecord;
import com.dorvonex.api.DeleteGrowDocApi;
import com.dorvonex.utils.ToastUtils;

/**
 * 删除成长档案：确认后在服务器上删除，再从宿主的列表中移除该数据下标。
 */
public class GrowUpDeleteDialog extends DialogFragment {
	private GrowUpRecord host;
	private Application application;
	/**
	 * True while a delete request is running, so repeated taps on delete send only one request.
	 * The handler resets it on any reply.
	 */
	private boolean deleting = false;

	public static GrowUpDeleteDialog newInstance(int growDocId, int dataIndex) {
		GrowUpDeleteDialog dialog = new GrowUpDeleteDialog();
		Bundle args = new Bundle();
		args.putInt("growDocId", growDocId);
		args.putInt("dataIndex", dataIndex);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_grow_up_delete, container, false);
		view.findViewById(R.id.delBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleting) {
					return;
				}
				deleting = true;
				// The host is captured at click time because the handler needs it, and the
				// Application for toasts, when the reply arrives.
				host = (GrowUpRecord) getActivity();
				application = host.getApplication();
				new DeleteGrowDocApi(handler, application, getArguments().getInt("growDocId")).getData();
			}
		});
		view.findViewById(R.id.cancleBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			deleting = false;
			// Message 1 is success: the host removes the record at the saved index. Message 2
			// carries the server's error text. Any other reply only closes the dialog.
			if (msg.what == 1) {
				host.deleteRecordAndRefresh(getArguments().getInt("dataIndex"));
				ToastUtils.defaultToastShow("删除成功", application);
			} else if (msg.what == 2) {
				ToastUtils.defaultToastShow(msg.obj.toString(), application);
			}
			// State loss is allowed because the reply may come after the host has saved its state,
			// when a plain dismiss would throw.
			dismissAllowingStateLoss();
		}
	};
}
