/*
 * An Android screen that lets a manager edit a colleague's profile: name, gender, department, job
 * title, phone visibility, part-time posts, and removal from the team. The screen reads the
 * person, org id and part-time list from the launching intent and fills the rows. It then asks the
 * server whether a department move is pending, and the department row stays disabled until that
 * answer arrives. Each edit sends its own request; on success it updates personDetail, usually the
 * cached Person, and sets infoChanged. On leaving, refreshTask hands personDetail back as the
 * result.
 */
package com.melvenix.android.ui.userdetail;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.dailog.ListDialog;
import com.melvenix.android.dailog.TipPopupWindow;
import com.melvenix.android.data.guide.DeptTipGuide;
import com.melvenix.android.data.guide.PartTimeJobTipGuide;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.ui.userdetail.contract.PartTimeJobItemView;
import com.melvenix.android.ui.userdetail.contract.PartTimeJobView;
import com.melvenix.android.ui.userdetail.presenter.PartTimeJobPresenter;
import com.melvenix.client.R;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openapi.ChangePersonOrgRequest;
import com.dornemex.eas.eclite.message.openapi.ChangePersonOrgResponse;
import com.dornemex.eas.eclite.message.openapi.DeletePersonRequest;
import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.message.openapi.GetPersonExtraRequest;
import com.dornemex.eas.eclite.message.openapi.GetPersonExtraResponse;
import com.dornemex.eas.eclite.message.openapi.SetHidePhoneRequest;
import com.dornemex.eas.eclite.message.openapi.UpdatePersonNameRequest;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.Person;
import com.dornemex.eas.eclite.model.org.OrgInfo;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.network.NetworkEngine;
import com.galvonex.request.SetGenderRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the fixed rows and as both part-time views for
 * PartTimeJobPresenter, which calls back into showPartTimeJobs, updateDeptText and updateJobText.
 */
public class EditColleagueInfoActivity extends SwipeBackActivity implements View.OnClickListener,
		PartTimeJobView, PartTimeJobItemView {

	TextView nameText, genderText, deptText;
	private TextView jobText;
	SwitchCompat hidePhoneSwitch;
	/**
	 * Replaced in onCreate by the intent's person extra, so this default only holds before
	 * readIntentExtras runs.
	 */
	Person personDetail = new Person();
	private LinearLayout userLayout, genderLayout, jobLayout,
			partTimeContainer;
	LinearLayout deptLayout;
	private RelativeLayout deleteLayout;
	private PartTimeJobPresenter presenter;

	TextView partTimeJobText;
	private TextView addPartTimeJobText;

	/**
	 * Set true by every successful edit; refreshTask checks it to decide whether any result is set
	 * at all.
	 */
	boolean infoChanged = false;

	/**
	 * Gender codes sent to the server; showGenderDialog sends 3 for the unset choice, and
	 * initViews shows any value other than 1 or 2 as unset.
	 */
	private final int genderMale = 1;
	private final int genderFemale = 2;
	/**
	 * The name being submitted; updateName's success callback copies this field, not its
	 * parameter, into personDetail.
	 */
	protected String nameInput = "";
	private ProgressDialog mProgressDialog = null;
	private TipPopupWindow tipPopup;
	private ListDialog genderDialog = null;

	/**
	 * Filled with the applicant id from the extra-info response; chooseDepartment compares it with
	 * the logged-in user's id.
	 */
	String currentUserId = "";

	String orgId;// 编辑的同事orgId

	/**
	 * The same list reference is handed to the presenter and is appended to when a new part-time
	 * post comes back.
	 */
	private List<OrgInfo> partTimeJobs;

	/**
	 * Only used to drop any pending post of refreshTask before the screen closes.
	 */
	Handler handler = new Handler();
	/**
	 * This only sets the result (the changed person, for the person page to redraw) and does no
	 * refresh. Callers run it synchronously just before finish() so the result is set in time,
	 * then remove any posted copy.
	 */
	Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			if (infoChanged) {
				setResult(RESULT_OK, new Intent().putExtra("intent_persondetail_change", true)
						.putExtra("intent_persondetail_result", personDetail));
			}
		}
	};

	/**
	 * The order matters: extras must be read before initViews and initPresenter, which both use
	 * personDetail. queryPersonExtra only enables the department row after initViews has found it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_edit_colleague_info);
		readIntentExtras();

		initActionBar(this);

		initViews();
		initPresenter();
		queryPersonExtra();
		bindClickListeners();

		// show the department tip once the window is laid out
		getWindow().getDecorView().post(new Runnable() {

			@Override
			public void run() {
				showChangeDeptTip();
			}
		});

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnStyleDark(true);
		mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark,
				"");
		mTitleBar.setTopTitle("编辑资料");
		mTitleBar
				.setTopLeftClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Runs synchronously so setResult happens before finish(); a posted copy
						// would run too late to affect the result.
						refreshTask.run();
						handler.removeCallbacks(refreshTask);
						finish();
					}
				});

	}

	@Override
	public void onBackPressed() {
		// Same as the title bar's back button, so both exits deliver the same result.
		refreshTask.run();
		handler.removeCallbacks(refreshTask);
		super.onBackPressed();
	}

	private void bindClickListeners() {
		userLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		deptLayout.setOnClickListener(this);
		jobLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		hidePhoneSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitHidePhoneSetting();
			}
		});
	}

	/**
	 * The switch has already toggled when its click listener fires, so isChecked is the newly
	 * requested state, for example true means hide.
	 */
	final void submitHidePhoneSetting() {
		final boolean isHided = hidePhoneSwitch.isChecked();
		showProgress("正在提交用户信息,请稍等...");
		SetHidePhoneRequest request = new SetHidePhoneRequest();
		request.token = UserPrefs.getInstance().getString("openToken");
		request.personId = personDetail.id;
		request.flag = isHided ? "1" : "0";
		HttpClient.send(request, new EmptyResponse(), new Listener<Response>() {

			@Override
			public void onDataReceived(Response resp) {
				dismissProgress();
				if (resp == null) {
					Toast.makeText(EditColleagueInfoActivity.this, "服务器错误",
							Toast.LENGTH_SHORT).show();
					// Puts the switch back to its state before the click, because the server did
					// not accept the change.
					hidePhoneSwitch.setChecked(!isHided);
					return;
				}
				if (resp.error != null) {
					Toast.makeText(EditColleagueInfoActivity.this, resp.error,
							Toast.LENGTH_SHORT).show();
					hidePhoneSwitch.setChecked(!isHided);
				} else {
					// Stored as 1 or 0, matching how initViews reads it back with isHidePhone ==
					// 1.
					personDetail.isHidePhone = isHided ? 1 : 0;
					infoChanged = true;
				}
			}
		});
	}

	private void showEditNameDialog() {
		// Pre-fills the input with the shown name, trimmed, so the dialog opens on the current
		// value.
		nameInput = nameText.getText().toString().trim();
		DialogUtils.showInputDialog(this, "请输入用户名", "", nameInput, "取消",
				new DialogUtils.OnDialogCancel() {

					@Override
					public void onClick(Dialog dialog) {
						dialog.dismiss();
					}
				}, "确定", new DialogUtils.OnDialogOk() {

					@Override
					public void onClick(Dialog dialog, final String value) {
						// On blank input the alert is shown and the dialog is not dismissed, so
						// the user can retype.
						if (StringUtils.isEmpty(value)) {
							showInvalidNameTip();
						} else {
							nameInput = value;
							// The row shows the new name before the server replies.
							nameText.setText(value);
							dialog.dismiss();
							updateName(value);
						}
					}
				}, false);
	}

	final void showInvalidNameTip() {
		DialogUtils.showAlert(EditColleagueInfoActivity.this, null,
				"请输入正确的用户名。", "确定", null);
	}

	private void showGenderDialog() {
		// One ListDialog is created lazily and reused on later opens.
		if (genderDialog == null)
			genderDialog = new ListDialog(this);
		final ArrayList<String> listsex = new ArrayList<String>();
		listsex.add("男");
		listsex.add("女");
		listsex.add("未设置");
		genderDialog.showItems(listsex, new ListDialog.SelectActionListener() {
			@Override
			public void onSelectedAction(int position) {
				// Caps the position at the last of the three entries, so an out-of-range index
				// counts as not set.
				if (position > 2) {
					position = 2;
				}
				String sex = listsex.get(position);
				// Picking the value already shown sends no request.
				if (sex.equals(genderText.getText().toString())) {
					return;
				}
				genderText.setText(sex);
				// Example: position 1 gives the female label, so gender becomes genderFemale,
				// which is 2; position 2 leaves it at 3.
				int gender = 3;
				if (sex.equals("男")) {
					gender = genderMale;
				} else if (sex.equals("女")) {
					gender = genderFemale;
				}
				updateGender(gender);
			}
		});
	}

	/**
	 * Request codes for startActivityForResult; together with the three below they are all
	 * distinct, so onActivityResult can tell the flows apart.
	 */
	private final int reqDeptSelect = 1;
	private final int reqJobSet = 10;
	String applyName;// 申请调动人姓名
	String fromDept;// 同事原单位
	String toDept;// 同事现单位

	/**
	 * 1 marks a move waiting for approval; it comes from the extra-info response or from the
	 * server's pending reply after a department change.
	 */
	int status;// 此人审请调动状况

	private void chooseDepartment() {
		// While a move is pending, non-admins get an alert instead of the picker. The text differs
		// depending on whether the logged-in user is the applicant; the applicant's version names
		// the colleague being moved.
		if (status == 1 && !CurrentUser.get().isAdmin()) {
			if (!CurrentUser.get().id.equals(currentUserId)) {
				DialogUtils
						.showAlert(EditColleagueInfoActivity.this, null,
								applyName
										+ "申请从"
										+ fromDept
										+ "调动到"
										+ toDept
										+ "，请联系管理员处理",
								"确定", null);
			} else {
				if (personDetail != null)
					DialogUtils.showAlert(EditColleagueInfoActivity.this, null,
							applyName + "申请将" + personDetail.name + "从"
									+ fromDept + "调动到" + toDept
									+ "，请联系管理员处理", "确定", null);
			}
		} else {
			// Opens the department picker with the current department text and this colleague's
			// org id, and marks it as coming from this screen.
			Intent intent = new Intent(this, DepartmentSelectActivity.class);
			intent.putExtra("intent_isfrom_edit_colleague", true);
			intent.putExtra("extra_from", 25);
			intent.putExtra("extra_department", deptText
					.getText().toString());

			intent.putExtra("intent_edit_person_orgid", orgId);
			startActivityForResult(intent, reqDeptSelect);
		}
	}

	private void chooseJobTitle() {
		// Passes the current title and person id; the picker returns the new title under JOBNAME.
		Intent intent = new Intent(this, SetMyJobActivity.class);
		intent.putExtra("FromManager", true);
		intent.putExtra("extra_setjob", jobText.getText().toString());
		intent.putExtra("PersonId", personDetail.id);
		startActivityForResult(intent, reqJobSet);
	}

	private final int reqPartTimeJob = 11;
	private final int reqJobResult = 12;
	private final int reqDeptResult = 13;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picked department is sent to the server at once, and the reply decides the outcome.
		// Null gives a toast. An error containing the pending-approval text records the move and
		// sets status to 1, so later clicks show the alert. Any other error gives a generic
		// failure message. Success updates the row, personDetail and the cache.
		if (reqDeptSelect == requestCode) {
			if (resultCode == RESULT_OK && data != null) {
				data.getStringExtra("department_names");
				final String orgName = data
						.getStringExtra("department_name");
				// This local shadows the orgId field, which keeps the value from the intent.
				final String orgId = data
						.getStringExtra("department_id");
				ChangePersonOrgRequest changeOrgReq = new ChangePersonOrgRequest();
				changeOrgReq.personId = personDetail.id;
				changeOrgReq.orgId = orgId;
				changeOrgReq.token = UserPrefs.getInstance().getString("openToken");

				HttpClient.send(this, changeOrgReq, new ChangePersonOrgResponse(),
						new Listener<Response>() {

							@Override
							public void onDataReceived(Response data) {
								String loadingMsg;

								if (data == null) {
									Toast.makeText(EditColleagueInfoActivity.this, "服务器错误",
											Toast.LENGTH_SHORT).show();
									return;
								}

								if (data.error != null) {

									// The server signals that a move needs admin approval only
									// through the error text, so the check matches part of that
									// message.
									if (data.error.contains("您的申请已经发送给公司管理员")) {
										// 缓存修改的数据
										fromDept = personDetail.department;
										toDept = orgName;
										loadingMsg = data.error;
										status = 1;
									} else {
										loadingMsg = "调动失败，请稍后再试";
									}
								} else {
									loadingMsg = "您已经设置成功。";

									personDetail.department = orgName;
									deptText.setText(orgName);
									Person person = Cache.getPersonDetail(personDetail.id);
									if (person != null) {
										person.department = orgName;
										Cache.savePersonDetail(person);
									}
									infoChanged = true;
								}

								DialogUtils.showAlert(
										EditColleagueInfoActivity.this, null,
										loadingMsg, "确定", null);
							}
						});
			} else {
				// When the picker is cancelled or returns nothing, the part-time tip is offered
				// instead; its guide flag limits how often it appears.
				showPartTimeJobTip();
			}
		} else if (requestCode == reqJobSet) {
			if (resultCode == RESULT_OK && data != null) {
				updateJobTitle(data.getStringExtra("JOBNAME"));
			}
		} else if (requestCode == reqPartTimeJob) {
			// Skipped unless the add screen returned OK with data; the new post is appended
			// locally and the result is also handed to the presenter.
			if (data != null && resultCode == RESULT_OK) {
				infoChanged = true;

				OrgInfo parttimeJob = (OrgInfo) data
						.getSerializableExtra("select_parttimejob_result");
				if (parttimeJob != null && partTimeJobs != null) {
					partTimeJobs.add(parttimeJob);
				}

				presenter.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == reqDeptResult) {
			// Needs selectedPartTimeJob from a row click. The job title is kept and only the org
			// changes; this call passes 2, while the job-title branch below passes 1.
			if (data != null && resultCode == RESULT_OK
					&& selectedPartTimeJob != null) {
				final String orgName = data
						.getStringExtra("department_name");
				final String orgId = data
						.getStringExtra("department_id");

				String jobTitle = selectedPartTimeJob.jobTitle;
				// Passes the clicked row's text view so the presenter can target that row when
				// updating it.
				presenter.updatePartTimeJob(partTimeJobText, jobTitle, orgId, orgName,
						2);
			}
		} else if (requestCode == reqJobResult) {
			if (data != null && resultCode == RESULT_OK
					&& selectedPartTimeJob != null) {
				final String jobResult = data.getStringExtra("intent_job_result");

				// Keeps the selected post's org and replaces only the job title with the picker's
				// result.
				presenter.updatePartTimeJob(partTimeJobText, jobResult,
						selectedPartTimeJob.orgId,
						selectedPartTimeJob.orgName, 1);
			}
		}
	}

	private void queryPersonExtra() {
		// With no person id no request is sent, so the department row stays disabled.
		if (personDetail != null && !StringUtils.isEmpty(personDetail.id)) {
			GetPersonExtraRequest personExtraRequest = new GetPersonExtraRequest();
			personExtraRequest.personId = personDetail.id;
			HttpClient.send(personExtraRequest,
					new GetPersonExtraResponse(), new Listener<Response>() {

						@Override
						public void onDataReceived(final Response data) {
							// A null reply also leaves the department row disabled.
							if (data == null) {
								return;
							}
							// A move waiting for approval; the department row opens once it is known.
							GetPersonExtraResponse extra = (GetPersonExtraResponse) data;
							status = extra.status;
							applyName = extra.applicantName;
							currentUserId = extra.applicantId;
							fromDept = extra.fromDeptName;
							toDept = extra.toDeptName;
							deptLayout.setEnabled(true);
						}
					});
		}
	}

	private void addPartTimeJobViews(List<OrgInfo> originData) {
		// Builds one row per post; only the last row shows the add entry and its divider. That
		// row's add text becomes the tip anchor in addPartTimeJobText.
		List<OrgInfo> partTimeJobList = originData;
		View contentView = null;
		for (int i = 0; i < partTimeJobList.size(); i++) {
			final OrgInfo partTimeJobItem = partTimeJobList.get(i);

			contentView = inflatePartTimeView();
			// Stops the whole loop, not just this row, if inflation yields nothing.
			if (contentView == null)
				return;

			LinearLayout ll_parttimejob_root = (LinearLayout) contentView
					.findViewById(R.id.ll_parttimejob_root);
			// 部门onClick
			final TextView tv_parttimejob_dept = (TextView) contentView
					.findViewById(R.id.tv_parttimejob_dept);
			final TextView tv_parttimejob_job = (TextView) contentView
					.findViewById(R.id.tv_parttimejob_job);

			LinearLayout ll_parttimejob_dept = (LinearLayout) contentView
					.findViewById(R.id.layout_parttimejob_dept);
			TextView tv_addparttimejob_and_dept = (TextView) contentView
					.findViewById(R.id.tv_addparttimejob_and_dept);
			LinearLayout ll_parttimejob_job = (LinearLayout) contentView
					.findViewById(R.id.layout_parttimejob_job);

			tv_parttimejob_dept
					.setText(StringUtils.isEmpty(partTimeJobItem.orgName) ? "未设置"
							: partTimeJobItem.orgName);
			tv_parttimejob_job
					.setText(StringUtils.isEmpty(partTimeJobItem.jobTitle) ? "未设置"
							: partTimeJobItem.jobTitle);

			LinearLayout ll_add_partTimeJob = (LinearLayout) contentView
					.findViewById(R.id.ll_add_partTimeJob);
			View line_ll_add_partTimeJob = (View) contentView
					.findViewById(R.id.line_ll_add_partTimeJob);
			ll_parttimejob_root.setVisibility(View.VISIBLE);
			if (partTimeJobList != null && i == partTimeJobList.size() - 1) {
				line_ll_add_partTimeJob.setVisibility(View.VISIBLE);

				addPartTimeJobText = tv_addparttimejob_and_dept;
				ll_add_partTimeJob.setVisibility(View.VISIBLE);
				ll_add_partTimeJob.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openAddPartTimeJob(personDetail);
					}
				});
			} else {
				line_ll_add_partTimeJob.setVisibility(View.GONE);
				ll_add_partTimeJob.setVisibility(View.GONE);
			}

			// The list and index are captured per row so each click looks up its own post when it
			// happens.
			final List<OrgInfo> old = partTimeJobList;
			final int index = i;
			ll_parttimejob_dept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					partTimeJobText = tv_parttimejob_dept;

					// If the list has shrunk below this index, selectedPartTimeJob keeps its
					// earlier value, which may be null.
					if (old != null && old.size() > index) {
						selectedPartTimeJob = old.get(index);
					}
					// A null selection is ignored by startPartTimeDeptSelect, so no picker opens.
					startPartTimeDeptSelect(selectedPartTimeJob);
				}
			});

			ll_parttimejob_job.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					partTimeJobText = tv_parttimejob_job;

					if (old != null && old.size() > index) {
						selectedPartTimeJob = old.get(index);
					}
					chooseJobForResult();
				}
			});

			partTimeContainer.addView(contentView);
		}

	}

	final void chooseJobForResult() {
		// Only asks the job picker for a result; onActivityResult reads it as intent_job_result
		// under reqJobResult.
		Intent intent = new Intent(this, SetMyJobActivity.class);
		intent.putExtra("intent_only_need_result", true);

		startActivityForResult(intent, reqJobResult);
	}

	/**
	 * Used when there are no part-time posts. The post fields are hidden and only the add entry
	 * shows, and it still sets addPartTimeJobText so the tip has an anchor.
	 */
	private void addPartTimeJobEntry() {
		View partTimeView = inflatePartTimeView();

		if (partTimeView != null) {
			LinearLayout ll_add_partTimeJob = (LinearLayout) partTimeView
					.findViewById(R.id.ll_add_partTimeJob);
			LinearLayout ll_parttimejob_root = (LinearLayout) partTimeView
					.findViewById(R.id.ll_parttimejob_root);
			addPartTimeJobText = (TextView) partTimeView
					.findViewById(R.id.tv_addparttimejob_and_dept);
			ll_add_partTimeJob.setVisibility(View.VISIBLE);
			ll_parttimejob_root.setVisibility(View.GONE);

			partTimeContainer.addView(partTimeView);

			ll_add_partTimeJob.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openAddPartTimeJob(personDetail);
				}
			});
		}

	}

	final void openAddPartTimeJob(Person checkedPerson) {
		// The analytics event is sent even when checkedPerson is null and nothing opens.
		AnalyticsTracker.trackEvent(this, "contact_memcard_pluralism",
				getResources().getString(R.string.parttimejob_open));
		if (checkedPerson != null) {

			Intent intent = new Intent();
			intent.setClass(this, AddColleaguePartTimeJobActivity.class);
			intent.putExtra("add_parttime_job_personid",
					checkedPerson.id);

			startActivityForResult(intent, reqPartTimeJob);
		}
	}

	final void startPartTimeDeptSelect(OrgInfo workinfo) {
		// The current org id is passed only when non-empty, so the picker gets no preselection
		// otherwise.
		if (workinfo != null) {
			Intent intent = new Intent(this, DepartmentSelectActivity.class);
			if (!StringUtils.isEmpty(workinfo.orgId)) {
				intent.putExtra("intent_edit_person_orgid", workinfo.orgId);
			}
			startActivityForResult(intent, reqDeptResult);
		}
	}

	private View inflatePartTimeView() {
		// Inflating with no parent leaves the XML root's layout_ attributes unapplied; addView
		// then supplies default layout params.
		return LayoutInflater.from(EditColleagueInfoActivity.this).inflate(
				R.layout.colleague_parttimejob_bottom, null);
	}

	private void showProgress(String message) {
		// One ProgressDialog is created lazily and reused, with only its message replaced per
		// request.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	final void dismissProgress() {
		// Safe to call before any progress was shown, since it checks both null and isShowing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void updateJobTitle(String newTitle) {
		// The cached copy is updated only if one exists; personDetail and the row are always
		// updated.
		Person person = Cache.getPersonDetail(personDetail.id);
		if (person != null) {
			person.jobTitle = newTitle;
			Cache.savePersonDetail(person);
		}
		personDetail.jobTitle = newTitle;
		jobText.setText(newTitle);
		infoChanged = true;
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// Each extra may be absent, which leaves that field null; the part-time list is an
		// unchecked cast from a Serializable.
		personDetail = (Person) intent
				.getSerializableExtra("Colleague_Info_PersonDetail");
		orgId = intent
				.getStringExtra("Colleague_info_person_orgId");

		partTimeJobs = (List<OrgInfo>) intent
				.getSerializableExtra("Colleague_info_person_orgInfo");
	}

	private void initViews() {
		userLayout = (LinearLayout) findViewById(R.id.layout_user);
		genderLayout = (LinearLayout) findViewById(R.id.layout_user_gender);
		deptLayout = (LinearLayout) findViewById(R.id.layout_set_department);
		// Disabled until queryPersonExtra learns whether a move is pending.
		deptLayout.setEnabled(false);
		jobLayout = (LinearLayout) findViewById(R.id.layout_set_job);
		nameText = (TextView) findViewById(R.id.tv_username1);
		genderText = (TextView) findViewById(R.id.tv_gender);
		deptText = (TextView) findViewById(R.id.tv_department);
		jobText = (TextView) findViewById(R.id.tv_jobpost);
		hidePhoneSwitch = (SwitchCompat) findViewById(R.id.switch_close_phone);
		deleteLayout = (RelativeLayout) findViewById(R.id.rl_delete_colleague);

		partTimeContainer = (LinearLayout) findViewById(R.id.ll_parttime_contain);

		if (personDetail != null) {
			hidePhoneSwitch.setChecked(personDetail.isHidePhone == 1);
			if (StringUtils.isBlank(personDetail.name)) {
				nameText.setText("未设置");
			} else {
				nameText.setText(personDetail.name.toString());
			}
			if (personDetail.gender == 1) {
				genderText.setText("男");
			} else if (personDetail.gender == 2) {
				genderText.setText("女");
			} else {
				genderText.setText("未设置");
			}
			// The literal string "null" is treated like a blank value and shown as not set.
			if (StringUtils.isBlank(personDetail.department)
					|| personDetail.department.equals("null")) {

				deptText.setText("未设置");
			} else {
				deptText.setText(personDetail.department.toString());
			}
			if (StringUtils.isBlank(personDetail.jobTitle)
					|| personDetail.jobTitle.equals("null")) {
				jobText.setText("未设置");
			} else {
				jobText.setText(personDetail.jobTitle.toString());
			}
		}
	}

	@Override
	public void onClick(View source) {
		// Each row first records an analytics event tagged with the operation, then opens its
		// editor.
		switch (source.getId()) {
		case R.id.layout_user:
			recordOperation(getResources().getString(
					R.string.editcolleagueinfo_operate_name));
			showEditNameDialog();
			break;
		case R.id.layout_user_gender:
			recordOperation(getResources().getString(
					R.string.editcolleagueinfo_operate_gender));
			showGenderDialog();
			break;
		case R.id.layout_set_department:
			recordOperation(getResources().getString(
					R.string.editcolleagueinfo_operate_dept));
			chooseDepartment();
			break;
		case R.id.layout_set_job:
			recordOperation(getResources().getString(
					R.string.editcolleagueinfo_operate_jobtitle));
			chooseJobTitle();
			break;
		case R.id.rl_delete_colleague:
			recordOperation(getResources().getString(
					R.string.editcolleagueinfo_operate_out_team));
			// A manager (manager == 1) cannot be removed; only an explanatory alert is shown.
			if (personDetail != null && personDetail.manager == 1) {// 此时是管理员
				DialogUtils.showAlert(
						EditColleagueInfoActivity.this,
						"温馨提示",
						"无法注销" + personDetail.name + ",需要TA移交管理\n"
								+ "员身份后才能注销", "我知道了", null,
						true, false);

			} else {

				// Removal runs only after this confirmation's OK button.
				DialogUtils.showConfirmDialog(this, "温馨提示", "离职注销员工后,TA将彻底退出\n并将无法访问当前团队的所有信息",
						"取消", new DialogUtils.OnDialogCancel() {

							@Override
							public void onClick(Dialog dialog) {
								dialog.dismiss();
							}
						}, "确定", new DialogUtils.OnDialogOk() {
							@Override
							public void onClick(Dialog dialog, String value) {
								dialog.dismiss();
								deleteColleague();
							}
						});
			}

			break;
		default:
			break;
		}
	}

	final void deleteColleague() {
		// The server's reply is handled by DeleteColleagueListener.
		LoadingDialogHelper.getInstance().show(EditColleagueInfoActivity.this, "正在删除中");

		String personId = personDetail.id;
		DeletePersonRequest deleteRequest = new DeletePersonRequest();
		deleteRequest.personId = personId;
		deleteRequest.token = UserPrefs.getInstance().getString("openToken");
		HttpClient.send(this,
				deleteRequest, new EmptyResponse(), new DeleteColleagueListener());
		if (LoadingDialogHelper.getInstance().isShowing()) {
			LoadingDialogHelper.getInstance().dismiss();
		}
	}

	final void recordOperation(String oper) {
		// Sends a single-entry map keyed by a string resource, with the operation label as the
		// value.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(getResources().getString(R.string.editcolleagueinfo_operate_key), oper);
		AnalyticsTracker.trackEvent(this, "contact_memcard_manage", map);
	}

	final void showPartTimeJobTip() {
		// Needs both an anchor view and the guide flag.
		if (addPartTimeJobText != null
				&& PartTimeJobTipGuide.shouldShow()) {
			// The flag is cleared before showing, so the tip does not come back on later calls.
			PartTimeJobTipGuide.setShouldShow(false);

			createTipPopup(R.layout.add_parttimejob_tip,
					R.id.layout_add_parttimejob_dialog);
			tipPopup.getTipTextView().setText("可设置部门成员的\n兼职部门和职位");

			if (!tipPopup.isShowing()) {
				tipPopup.showAsDropDown(addPartTimeJobText, 0, 0);
			}
		}
	}

	final void showChangeDeptTip() {
		// Runs once after layout from onCreate; clearing the flag keeps it from showing again.
		if (DeptTipGuide.shouldShow()) {
			DeptTipGuide.setShouldShow(false);

			createTipPopup(R.layout.edit_colleague_change_dept_tip,
					R.id.layout_add_deptmanager_dialog);

			if (!tipPopup.isShowing()) {
				tipPopup.showAsDropDown(deptText, 0, 0);
			}
		}
	}

	private void createTipPopup(int layoutResId, int containerId) {
		// Builds a new full-size popup on each call, replacing tipPopup.
		tipPopup = new TipPopupWindow(this, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, R.style.adminlocation_popupwindow_anim,
				layoutResId, containerId);

		// Made non-focusable with a transparent background so it does not take input focus from
		// the screen.
		tipPopup.setFocusable(false);
		tipPopup.setBackgroundDrawable(getResources().getDrawable(
				R.color.transparent));
	}

	/**
	 * Handles the removal reply: it dismisses the loading dialog, then shows a toast for a null
	 * reply or a server error. On success it closes the screen.
	 */
	class DeleteColleagueListener implements Listener<Response> {

		@Override
		public void onDataReceived(Response data) {
			if (LoadingDialogHelper.getInstance().isShowing()) {
				LoadingDialogHelper.getInstance().dismiss();
			}
			if (data == null) {
				Toast.makeText(EditColleagueInfoActivity.this, "服务器错误",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (data.error != null) {
				Toast.makeText(EditColleagueInfoActivity.this, data.error,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(EditColleagueInfoActivity.this, "注销成功",
						Toast.LENGTH_SHORT).show();
				// Sets a result only if an earlier edit set infoChanged; the removal itself does
				// not set it.
				refreshTask.run();
				handler.removeCallbacks(refreshTask);
				finish();
			}
		}
	}

	@Override
	public void updateDeptText(TextView textView, OrgInfo partTimeJob) {
		// Ignores calls with a null view or post; an empty org name shows the not-set label.
		if (textView != null && partTimeJob != null) {
			String orgName = StringUtils.isEmpty(partTimeJob.orgName) ? "未设置"
					: partTimeJob.orgName;
			textView.setText(orgName);
		}
	}

	@Override
	public void updateJobText(TextView textView, OrgInfo partTimeJob) {
		// Same guard as updateDeptText, applied to the job title.
		if (textView != null && partTimeJob != null) {
			String jobTitle = StringUtils.isEmpty(partTimeJob.jobTitle) ? "未设置"
					: partTimeJob.jobTitle;
			textView.setText(jobTitle);
		}
	}

	@Override
	public void showPartTimeJobs(List<OrgInfo> partTimeJobs) {
		// Clears the container before rebuilding, so repeated calls do not stack rows. The
		// parameter shadows the field of the same name.
		if (partTimeContainer != null)
			partTimeContainer.removeAllViews();
		if (partTimeJobs != null && partTimeJobs.size() > 0) {
			addPartTimeJobViews(partTimeJobs);
		} else {// 无兼职部门, 展示设置兼职部门view
			addPartTimeJobEntry();
		}
	}

	private void initPresenter() {
		// The presenter gets the same list object as partTimeJobs. Both views are attached before
		// onCreate is called on it.
		presenter = new PartTimeJobPresenter(this, partTimeJobs);
		// Dereferences personDetail.id, so the intent must carry the person extra.
		presenter.setPersonId(personDetail.id);
		presenter.setItemView((PartTimeJobItemView) this);
		presenter.setView((PartTimeJobView) this);
		presenter.onCreate();
	}

	/**
	 * Set when a part-time row is clicked and read when the dept or job picker returns.
	 */
	OrgInfo selectedPartTimeJob;

	/* 设置性别 - starts */
	public void updateGender(final int gender) {
		// Sent through NetworkEngine rather than HttpClient; any non-null string reply counts as
		// success.
		showProgress("正在保存,请稍等...");
		SetGenderRequest setSex = new SetGenderRequest(new Listener<String>() {

			@Override
			public void onDataReceived(String data) {
				dismissProgress();
				if (data != null) {
					personDetail.gender = gender;
					Person person = Cache.getPersonDetail(personDetail.id);
					// The cache is written only when its stored gender differs from the new one.
					if (person != null && person.gender != gender) {
						person.gender = gender;
						Cache.savePersonDetail(person);
					}
					infoChanged = true;
				}

			}
		});
		setSex.setToken(UserPrefs.getInstance().getString("openToken"));
		setSex.setPersonId(personDetail.id);
		setSex.setGender(gender);
		NetworkEngine.getInstance().enqueue(setSex);

	}

	/* 设置性别 - ends */

	/* 设置名字 - starts */
	public void updateName(String name) {
		// Called from the name dialog after nameInput has been set to the same value as the name
		// parameter.
		showProgress("正在提交用户信息,请稍等...");
		UpdatePersonNameRequest request = new UpdatePersonNameRequest();
		request.token = UserPrefs.getInstance().getString("openToken");
		request.personId = personDetail.id;
		request.name = name;
		HttpClient.send(request, new EmptyResponse(), new Listener<Response>() {

			@Override
			public void onDataReceived(Response data) {
				dismissProgress();
				if (data == null) {
					Toast.makeText(EditColleagueInfoActivity.this, "服务器错误",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (data.error != null) {
					Toast.makeText(EditColleagueInfoActivity.this, data.error,
							Toast.LENGTH_SHORT).show();
					return;
				}
				personDetail.name = nameInput;

				Person person = Cache.getPersonDetail(personDetail.id);
				// The cache is rewritten only when its stored name differs from the new one.
				if (person != null && !personDetail.name.equals(person.name)) {
					person.name = nameInput;
					Cache.savePersonDetail(person);
				}
				infoChanged = true;
			}
		});
	}
	/* 设置名字  - ends */

}
