/*
 * Holds the text and picture inputs of a publish screen, plus an optional location line. The
 * picture paths in fileAddresses are the list the grid adapter shows, so each setter changes it
 * and then notifies the adapter. The append button opens GetImagesDialog for the slots left out of
 * nine. Text over 140 characters only raises a toast and is not cut. The location comes from an
 * address cached in MyApplication, or from a location request whose first result is cached and
 * stops the request.
 */
package com.dorvonex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorvonex.R;
import com.dorvonex.adapter.ImageGridViewAdapter;
import com.dorvonex.fragment.dialog.GetImagesDialog;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BasePublishFragment extends Fragment {
	/**
	 * Used only for the warning toast; the text itself is never cut to this length.
	 */
	public static final int MAX_TEXT_LENGTH=140;
	/**
	 * The most pictures one post may hold; the append button asks the dialog for only the slots
	 * that are left.
	 */
	public static final int MAX_NUM=9;
	
	private EditText contentEditText;
	private GridView picGridView;
	/**
	 * getFileList returns this same list, so callers read and change what the grid shows.
	 */
	private List<String> fileAddresses;
	private TextView locationTextView;
	private LocationClient mLocationClient;
	private ImageGridViewAdapter adapter;
	private MyApplication application;
	private ImageView locationIcon;
	private ImageGridViewAdapter.OnClickImageAppendButton listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fileAddresses=new ArrayList<String>();
		listener=new ImageGridViewAdapter.OnClickImageAppendButton() {
			@Override
			public void onClick() {
				// With four pictures the dialog may add five more; with nine, the toast shows
				// instead.
				int count = fileAddresses.size();
				if (count >= MAX_NUM && getActivity() != null) {
					ToastUtils.defaultToastShow("每次发表动态，最多上传9张图片喔",
							getActivity().getApplication());
				} else {
					GetImagesDialog dialog = GetImagesDialog
							.newInstance(MAX_NUM- count);
					dialog.show(getFragmentManager(), "selectType");
				}
			}
		};	
		// The adapter is built in onCreate, before any view exists, so the setters can be used as
		// soon as the fragment is created.
		adapter=new ImageGridViewAdapter(fileAddresses,getActivity(),listener);
		// Requires the fragment to be attached when onCreate runs.
		application=(MyApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView=inflater.inflate(R.layout.base_publish_fragment, null);
		
		locationTextView=(TextView) contentView.findViewById(R.id.location);
		locationIcon=(ImageView) contentView.findViewById(R.id.locationIcon);
		picGridView=(GridView) contentView.findViewById(R.id.picList);
		picGridView.setAdapter(adapter);
		contentEditText=(EditText) contentView.findViewById(R.id.content);
		contentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// 当文字长度超过140个字符的时候，给出提示
				if (contentEditText.getText().toString().length() > MAX_TEXT_LENGTH
						&& getActivity() != null) {
					ToastUtils.defaultToastShow("每次发表内容文字，不能超过"+MAX_TEXT_LENGTH+"个字符",
							getActivity().getApplication());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		return contentView;
	}
	
	private void initLocation() {
		// Uses the application's shared client; onStop stops it only after this method has set it.
		mLocationClient=application.mLocationClient;
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 返回的定位结果坐标类型为gcj02
		option.setScanSpan(60000);// 设置发起定位请求的间隔时间为60000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	
	/**
	 * 用于添加位图路经地址
	 * @param addresses
	 */
	public void setFileAddresses(List<String> addresses) {
		if (addresses==null) {
			return;
		}
		// Appends to the current pictures; a null list changes nothing. No check against MAX_NUM
		// is made here.
		fileAddresses.addAll(addresses);
		adapter.notifyDataSetChanged();
	}
	
	public void setFileAddresses(String address) {
		if (address==null) {
			return;
		}
		fileAddresses.add(address);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 用于重新加载位图路径
	 * @param addresses
	 */
	public void setFileAddressesReload(List<String> addresses) {
		// Replaces all pictures; a null list leaves the grid empty.
		fileAddresses.clear();
		if (addresses!=null) {
			fileAddresses.addAll(addresses);
		}
		adapter.notifyDataSetChanged();
	}

	public String getContent() {
		return contentEditText.getText().toString();
	}
	
	public void setContent(String content){
		contentEditText.setText(content);
	}
	
	public void setContentHint(String hint){
		contentEditText.setHint(hint);
	}
	
	public List<String> getFileList() {
		return fileAddresses;
	}
	
	@Override
	public void onStop() {
		if (mLocationClient!=null) {
			mLocationClient.stop();
		}
		super.onStop();
	}
	
	public void hideLocation(){
		locationTextView.setVisibility(View.GONE);
		locationIcon.setVisibility(View.GONE);
	}

	public void startLocation() {
		if (getActivity() == null)
			return;
		MyApplication myApplication=(MyApplication) getActivity().getApplication();
		//如果地理位置已经获取过，则直接显示地址
		String lbs=myApplication.getLbs();
		// An empty cached address starts a request and shows a waiting text until the listener
		// fills it in.
		if(TextUtils.isEmpty(lbs))
		{
			myApplication.startLocation(new MyLocationListener());
			locationTextView.setText("正在获取地理位置……");
		}
		else
		{
			locationTextView.setText(lbs);
		}	
	}

	public class MyLocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The address is shown before the attach check, but it is cached and the request
			// stopped only while attached.
			locationTextView.setText(location.getAddrStr());
			if (getActivity() == null)
				return;
			MyApplication myApplication=(MyApplication) getActivity().getApplication();
			myApplication.setLbs(location.getAddrStr());
			myApplication.stopLocation();
		}
		
	}
}
