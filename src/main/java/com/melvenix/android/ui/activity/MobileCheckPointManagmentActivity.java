/*
 * Lists an enterprise's check points and lets admins add, edit and delete them. onCreate wires the
 * views and adapter and reads an optional attendSetId and coordinates from the launch Uri.
 * loadData then opens the editor at once if coordinates are present; otherwise it loads the whole
 * enterprise's list or the list for attendSetId. MoBileSignSetCheckPointActivity is started with
 * request code 38, both for new points and for tapped rows. Its result code 36 removes the
 * returned point, and 37 inserts or replaces it by id. checkPoints is the one list every path
 * rewrites before handing it to the adapter.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.CheckPointInfo;
import com.melvenix.android.network.AbsException;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.network.ReqCallBack;
import com.melvenix.android.network.RequestParams;
import com.melvenix.android.service.request.SessionProvider;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ParserUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.base.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.ui.utils.AppContextHolder;
import com.melvenix.android.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import com.melvenix.android.util.ToastUtils;

/**
 * 签到点管理页面
 */
public class MobileCheckPointManagmentActivity extends SwipeBackActivity {

	/**
	 * Bundle key that initViews reads into fromWhere.
	 */
	public static String fromWhereKey  = "fromWherekey";	//标识是从哪个页面跳转过来
	/**
	 * Comes from the launch Uri, or from pointSets.id when the enterprise-wide fetch returns an
	 * empty list. It chooses the load path in loadData and is copied into new points by
	 * openSetCheckPoint.
	 */
	private String attendSetId;								//签到组id
	/**
	 * Both stay 0.0 unless parsed from the Uri, and loadData treats them as given only when both
	 * are non-zero.
	 */
	private double mLon, mLat;								//跳转时携带的经纬度

	private String featureName;								//经纬度对应的位置描述
	private String address;

	private TextView commitButton;
	ListView checkPointListView;
	CheckPointAdapter adapter;
	RelativeLayout emptyLayout;
	/**
	 * The two load methods replace this list with a new one. onActivityResult and removeCheckPoint
	 * edit it in place and then pass it to adapter.setDataList.
	 */
	List<CheckPointInfo> checkPoints = new ArrayList<>();							//签到点列表数据
	String fromWhere;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setSystemStatusBg(this);
		mTitleBar.setTitleBgColorAndStyle(R.color.guide_fc5, false, true);
		mTitleBar.setTopTitle("签到点管理");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		// Only admins get the add icon here. The button stays invisible until a non-empty load or
		// a saved point makes it visible.
		if (CurrentUser.get().isAdmin()) {
			mTitleBar.setRightBtnIcon(R.drawable.selector_common_white_btn_create);
		}

		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSetCheckPoint();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		/**
		 * 添加和修改签到点处理逻辑
		 */
		if (requestCode == 38) {
			// The extra may be null. removeCheckPoint and the 37 branch each check for that.
			CheckPointInfo checkPoint = (CheckPointInfo)data.getSerializableExtra(MoBileSignSetCheckPointActivity.KEY_RESULT_CHECK_POINT);
			// 36 removes the point by id. 37 with a non-empty id inserts or replaces the point and
			// switches from the empty view back to the list.
			if (resultCode == 36) {
				//返回删除之后的签到列表
				removeCheckPoint(checkPoint);
			}else if (resultCode == 37 && checkPoint != null
					&& !StringUtils.isEmpty(checkPoint.id)) {
				checkPointListView.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				mTitleBar.setRightBtnIcon(R.drawable.selector_common_white_btn_create);
				mTitleBar.setRightBtnStatus(View.VISIBLE);
				/**
				 * 已存在相同id的签到点则替换，否则追加到列表
				 */
				int counts = 0;
				for (int i = 0; i < checkPoints.size(); i++) {
					final CheckPointInfo _info = checkPoints.get(i);
					if (checkPoint.id.equals(_info.id)) {
						checkPoints.remove(i);
						checkPoints.add(i, checkPoint);
						counts++;
					}
				}
				if (counts == 0) {
					checkPoints.add(checkPoint);
				}
				adapter.setDataList(checkPoints);
			}
		}		
	} 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_managementsetcheckpoint);
		initActionBar(this);
		// initAdapter must come before loadData because the callbacks call adapter.setDataList.
		// parseIntentParams fills the fields that loadData tests.
		initViews();
		initListeners();
		initAdapter();
		parseIntentParams(getIntent());
		loadData();
	}
	
	private void initViews() {
		checkPointListView = (ListView) findViewById(R.id.managment_setcheckpoint_listview);
		commitButton = (TextView) findViewById(R.id.tv_addpoint_commit);
		emptyLayout = (RelativeLayout) findViewById(R.id.layout_nocheckpoint);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fromWhere = bundle.getString(fromWhereKey);
		}
	}
	
	private void loadData() {
		/**
		 * 跳转时传过来了经纬度位置信息，直接去设置签到点
		 */
		if (mLon != 0 && mLat != 0) {
			openSetCheckPoint();
		} else if (StringUtils.isBlank(attendSetId)) {
			/**
			 * 没有签到组id，获取企业所有签到点
			 */
			fetchCheckPoints();
		} else {
			/**
			 * 有签到组id，根据签到组id获取列表
			 */
			loadCheckPoints(attendSetId);
		}

	}
	
	private void initAdapter() {
		adapter = new CheckPointAdapter(this);
		checkPointListView.setAdapter(adapter);
	}
	
	private void initListeners() {
		commitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 获取该企业所有签到点
	 */
	private void fetchCheckPoints() {
		// The loading dialog is dismissed first in both callbacks, before any parsing.
		LoadingDialogHelper.getInstance().show(this, "正在获取签到点，请稍候");
		RequestParams params = SessionProvider.buildAllCheckPointsRequest(0, 200);
		NetworkManager
			.getInstance()
			.getDispatcher().execute(params, getApplicationContext(),new ReqCallBack<Object>() {
				@Override
				public void onSuccess(Object arg0) {
					LoadingDialogHelper.getInstance().dismiss();
					try {
						JSONObject response = new JSONObject(arg0.toString());
						if (response.getBoolean("success")) {
							// pointSets is read as text and parsed again. Its 'list' string is
							// then parsed into CheckPointInfo objects.
							JSONObject pointSets = new JSONObject(response.getString("pointSets"));
							List<CheckPointInfo> points = ParserUtils.parseArray(
									CheckPointInfo.class, pointSets.getString("list"));
							if (points != null && points.size() > 0) {
								checkPoints.clear();
								checkPoints = new ArrayList<CheckPointInfo>(points);
								checkPointListView.setVisibility(View.VISIBLE);
								emptyLayout.setVisibility(View.GONE);
								if (CurrentUser.get().isAdmin()) {
									mTitleBar.setRightBtnIcon(R.drawable.selector_common_white_btn_create);
									mTitleBar.setRightBtnStatus(View.VISIBLE);
								}
								adapter.setDataList(checkPoints);
							}else {
								//赋值给attendSetId,为删除签到点提供参数依据
								attendSetId = pointSets.getString("id");
								checkPointListView.setVisibility(View.GONE);
								mTitleBar.setRightBtnStatus(View.INVISIBLE);
								emptyLayout.setVisibility(View.VISIBLE);
							}
						} else {
							// A server-side failure shows the response's 'error' text, and a parse
							// failure shows the exception message.
							ToastUtils.showToast(
									MobileCheckPointManagmentActivity.this,
									response.getString("error")); 
						}
					} catch (JSONException e) {
						ToastUtils.showToast(MobileCheckPointManagmentActivity.this,e.getMessage()); 
					}

				}

				@Override
				public void onFailure(RequestParams request,
						AbsException exception) {
					LoadingDialogHelper.getInstance().dismiss();
					ToastUtils.showToast(MobileCheckPointManagmentActivity.this, exception.toString());
				}
			});
	}
	
	/**
	 * 跳转到设置签到点界面
	 */
	private void openSetCheckPoint() {
		// Opens the editor in 'adminSetPoint' mode with a new CheckPointInfo seeded from the
		// launch coordinates, names and attendSetId. Without a launch Uri these are 0.0 and null.
		Bundle _bundle = new Bundle();
		_bundle.putString(MoBileSignSetCheckPointActivity.KEY_MODE, "adminSetPoint");
		/**
		 * 携带跳转时传入的位置信息
		 */
		final CheckPointInfo _checkPoint = new CheckPointInfo();
		_checkPoint.lat = mLat;
		_checkPoint.lng = mLon;
		_checkPoint.positionName = featureName;
		_checkPoint.address = address;
		_checkPoint.attendSetId = attendSetId;
		_bundle.putSerializable(MoBileSignSetCheckPointActivity.KEY_CHECK_POINT, _checkPoint);
		ActivityNavigator.startActivityForResult(this, MoBileSignSetCheckPointActivity.class, _bundle, 38);
	}
	
	/**
	 * 解析跳转传递的位置信息参数
	 */
	private void parseIntentParams(Intent data) {
		// All fields are parsed in one try block. If latitude or longitude is missing or not a
		// number, Double.valueOf throws, the assignments after it are skipped, and the exception
		// is swallowed. Example: a Uri with attendSetId=5 and no latitude keeps attendSetId but
		// leaves both coordinates at 0.0, so loadData loads by attendSetId.
		if (data != null) {
			final Uri uri = data.getData();
			if (uri != null) {
				try {
					attendSetId = uri.getQueryParameter("attendSetId");
					mLat = Double.valueOf(uri.getQueryParameter("latitude")); 
					mLon = Double.valueOf(uri.getQueryParameter("longitude"));
					
					featureName = uri.getQueryParameter("positionName");
					address = uri.getQueryParameter("address");
				}catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Unlike fetchCheckPoints, 'pointSets' is parsed directly as the array here, and an empty
	 * result leaves attendSetId unchanged.
	 */
	private void loadCheckPoints(String attendId) {
		LoadingDialogHelper.getInstance().show(this, "请稍候", true, true);
		RequestParams params = SessionProvider.buildCheckPointListRequest(attendId);
		NetworkManager
			.getInstance()
			.getDispatcher().execute(params, this.getApplicationContext(), new ReqCallBack<Object>() {
				@Override
				public void onSuccess(Object arg0) {
					LoadingDialogHelper.getInstance().dismiss();
					try {
						final JSONObject response = new JSONObject(arg0.toString());
						
						if (response.getBoolean("success")) {
							List<CheckPointInfo> points = ParserUtils.parseArray(
									CheckPointInfo.class, response.getString("pointSets"));
							if (points != null && points.size() > 0) {
								checkPoints = new ArrayList<CheckPointInfo>(points);
								checkPointListView.setVisibility(View.VISIBLE);
								emptyLayout.setVisibility(View.GONE);
								if (CurrentUser.get().isAdmin()) {
									mTitleBar.setRightBtnIcon(R.drawable.selector_common_white_btn_create);
									mTitleBar.setRightBtnStatus(View.VISIBLE);
								}
								adapter.setDataList(checkPoints);
							}else {
								checkPointListView.setVisibility(View.GONE);
								mTitleBar.setRightBtnStatus(View.INVISIBLE);
								emptyLayout.setVisibility(View.VISIBLE);
							}
						} else {
							ToastUtils.showToast(MobileCheckPointManagmentActivity.this,response.getString("error"));
						}
					} catch (JSONException e) {
						ToastUtils.showToast(MobileCheckPointManagmentActivity.this,e.getMessage());
					}

				}

				@Override
				public void onFailure(RequestParams request,
						AbsException exception) {
					LoadingDialogHelper.getInstance().dismiss();
					ToastUtils.showToast(MobileCheckPointManagmentActivity.this, exception.toString());
				}
			});
	}
	
    /**
     * 签到点管理列表适配器
     */
	class CheckPointAdapter extends CommonListAdapter<CheckPointInfo> {
		public CheckPointAdapter(Context context) {
			super(context, R.layout.checkpoint_managment_list_item);
		}
		
		@Override
		protected void bindView(final CheckPointInfo checkPointInfo, final View view, 
				int position) { 
			// The holder is cached in the view's tag, so recycled rows skip the findViewById
			// lookups.
			ViewHolder holder = (ViewHolder)view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.nameView = (TextView) view.findViewById(R.id.tv_setcheckpoint);
				holder.remarkView = (TextView) view.findViewById(R.id.tv_setcheckpoint_remark);
				view.setTag(holder);
			}
			
			// With a remark, the remark becomes the main line and the position name moves to the
			// second line. Without one, the second line is hidden.
			if (!StringUtils.isEmpty(checkPointInfo.positionNameRemark)) {
				holder.remarkView.setVisibility(View.VISIBLE);
				holder.nameView.setText(checkPointInfo.positionNameRemark);
				holder.remarkView.setText(checkPointInfo.positionName);
			}else {
				holder.nameView.setText(checkPointInfo.positionName);
				holder.remarkView.setVisibility(View.GONE);
			}
			
			// Listeners are set again on every bind, so a recycled row acts on its current item. A
			// tap opens the editor without KEY_MODE, using request code 38.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle _bundle = new Bundle();
					_bundle.putSerializable(MoBileSignSetCheckPointActivity.KEY_CHECK_POINT,
							checkPointInfo);
					ActivityNavigator.startActivityForResult(MobileCheckPointManagmentActivity.this,
							MoBileSignSetCheckPointActivity.class, _bundle, 38);
				}
			});

			view.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Only admins get the delete prompt; otherwise returning false reports the long
					// press as not handled.
					if (CurrentUser.get().isAdmin()) {
						confirmDelete(checkPointInfo);
						return true;
					}
					return false;
				}
			});
		}

		class ViewHolder {
			TextView nameView; // 签到点
			TextView remarkView; // 别名
		}
	}
	
	/**
	 * 提示是否确定删除签到点
	 */
	final void confirmDelete(final CheckPointInfo info) {
		// Only the confirm button calls deleteCheckPoint; cancel just dismisses.
		DialogUtils.showDialog(MobileCheckPointManagmentActivity.this,
				"确认删除签到点", 
				AppUtils.getString(R.string.mobilesign_setcheckpoint_delete), 
					"取消", 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}, 
					"确认", 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							deleteCheckPoint(info);
						}
					});
	}
	
	/**
	 * 删除签到点
	 */
	final void deleteCheckPoint(final CheckPointInfo info) {		
		LoadingDialogHelper.getInstance().show(this, "正在删除签到点，请稍候"); 
		if (info != null) {
			// The request carries info.id. The local list changes only after the server reports
			// success.
			RequestParams params = SessionProvider.buildDeleteCheckPointRequest(info.id);
			NetworkManager.getInstance().getDispatcher().execute(params, getApplicationContext(),
					new ReqCallBack<Object>() {
						@Override
						public void onSuccess(Object arg0) {
							LoadingDialogHelper.getInstance().dismiss();
							try {
								JSONObject response = new JSONObject(arg0.toString());
								if (response.getBoolean("success")) {
									removeCheckPoint(info);
								} else {
									ToastUtils.showToast(MobileCheckPointManagmentActivity.this,
													response.getString("error"));
								}
							} catch (JSONException e) {
								ToastUtils.showToast(MobileCheckPointManagmentActivity.this,
										e.getMessage());
							}
						}

						@Override
						public void onFailure(RequestParams request,
								AbsException exception) {
							LoadingDialogHelper.getInstance().dismiss();
							ToastUtils.showToast(MobileCheckPointManagmentActivity.this, exception.toString());
						}
					});
		}
	}
	
	/**
	 * 删除签到点,同步本地列表数据状态
	 */
	final void removeCheckPoint(final CheckPointInfo info) {
		// Entries are matched by id, so the object passed in need not be the stored one. When the
		// list ends up empty, the empty view is shown and the adapter is not given the empty list;
		// the ListView is hidden instead.
		if (info != null && !StringUtils.isEmpty(info.id)) {
			for (int i = 0; i < checkPoints.size(); i++) {
				final CheckPointInfo _info = checkPoints.get(i);
				if (info.id.equals(_info.id)) {
					checkPoints.remove(i);
				}
			}
			if (checkPoints.isEmpty()) {
				//列表为空时显示无签到点视图
				checkPointListView.setVisibility(View.GONE);
				mTitleBar.setRightBtnStatus(View.INVISIBLE);
				emptyLayout.setVisibility(View.VISIBLE);
				return;
			}
			adapter.setDataList(checkPoints);
		}
	}
}
