/*
 * Screen for composing and submitting a new activity: the user writes a description, picks free or
 * paid pricing, an end date and then a time, a visibility level, users to notify, and cropped
 * images from the gallery or camera. Pressing launch validates the inputs and builds the request
 * bean in getLaunchInfo. uploadPics then turns the adapter's image list into a queue that upload
 * drains one image at a time, collecting server ids into the bean before createEvent posts it.
 * noticeUserIds is filled by doMethod through the shared SelectedCallBridge, which is registered
 * in initView and released in onDestroy.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;
import com.soundcloud.android.crop.Crop;
import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.application.DefaultApplication;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.controller.adapter.BaseListAdapter;
import com.raldara.tytw.aapay.controller.adapter.HomeAAdapter;
import com.raldara.tytw.aapay.controller.adapter.PicChosePicAdapter;
import com.raldara.tytw.aapay.controller.view.PosterImge;
import com.raldara.tytw.aapay.domain.mine.Img;
import com.raldara.tytw.aapay.domain.request.RequestCreateActivityEvent;
import com.raldara.tytw.aapay.interfaces.SelectedCallBridge;
import com.raldara.tytw.aapay.util.ImageUtil;
import com.raldara.tytw.aapay.util.LogUtil;
import com.raldara.tytw.aapay.util.ToastHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class CreateActivity extends BaseActivity implements SelectedCallBridge.OnSelectedCallback{
	private TextView tvTime, tvNotice, tvParticipate, tvLimit,tvLaunch;
	private RadioButton rb1, rb2;
	private EditText etWrite, etMoney;
	private ImageView ivAddPic, imgApple2;
	private PosterImge posterImge;
	private Button btnLaunch;
	private RadioGroup rg;
	private RelativeLayout rlNotice, rlTime, rlLimit;
	private ListView lv;
	private HomeAAdapter adapter;
	/**
	 * Deadline text built in two steps: first the yyyy-MM-dd date, then " HH:mm" appended by the
	 * time picker. Launch only checks that it is non-empty.
	 */
	private String joinEndDate;
	private LinearLayout lin;
	private RecyclerView recyclerView;
	private ImageView posterImgeView;
	private BaseListAdapter<Img> mAdapter;
	private List<Img> imgList;
	private List<Long> activityAdIds;
	private List<Integer> activityAdSeqs;
	private List<Integer> noticeUserIds;
	private String name;//活动主题
	private String description;// 描述
	private String slogon;
	private Double price;
	/**
	 * Price mode sent with the request. 2 is the paid mode that shows the fee field and 3 the mode
	 * that hides it. It starts at 2 to match rb2 being checked in initView.
	 */
	private Integer priceType=2;
	/**
	 * Replaced by a fresh instance in getLaunchInfo on every launch, so fields set on an earlier
	 * bean do not carry over.
	 */
	private RequestCreateActivityEvent bean;
	private Integer sortOrder;
	private SelectedCallBridge callBridge;
	/**
	 * Stays null until choseLimit runs, so a user who never picks a visibility sends a null flag.
	 */
	private Integer visibleFlag;
	@Override
	protected void createActivityImpl() {
		setContentView(R.layout.create_activity_ui);
	}

	@Override
	protected void initView() {
		setToolBar("创建活动");
		etWrite = (EditText) findViewById(R.id.create_etactivity);
		ivAddPic = (ImageView) findViewById(R.id.create_ivaddpics);
		lin = (LinearLayout) findViewById(R.id.create_image_lin);
		ivAddPic.setOnClickListener(this);
		rg = (RadioGroup) findViewById(R.id.create_rg);
		rb1 = (RadioButton) findViewById(R.id.create_rb1);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		rb2 = (RadioButton) findViewById(R.id.create_rb2);
		rb2.setChecked(true);
		etMoney = (EditText) findViewById(R.id.create_money);
		rlNotice = (RelativeLayout) findViewById(R.id.create_rlnotice);
		rlTime = (RelativeLayout) findViewById(R.id.create_rltime);
		rlLimit = (RelativeLayout) findViewById(R.id.create_rllimit);
		rlNotice.setOnClickListener(this);
		rlTime.setOnClickListener(this);
		rlLimit.setOnClickListener(this);
		tvNotice = (TextView) findViewById(R.id.create_tvnoticenum);
		tvTime = (TextView) findViewById(R.id.create_tvtime);
		tvLimit = (TextView) findViewById(R.id.create_tvlimit);
		btnLaunch = (Button) findViewById(R.id.create_btnlaunch);
		initListener();

		// The bridge is obtained through getInstance, so registering here routes selections
		// reported to it elsewhere to doMethod of this screen.
		callBridge = SelectedCallBridge.getInstance();
		callBridge.setOnMethodCallback(this);
		// Adapter holding the chosen Img items. handleCrop appends to it, and uploadPics reads its
		// list at launch.
		mAdapter = new PicChosePicAdapter(mContext);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(mAdapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the shared bridge from calling back into, and keeping a reference
		// to, a destroyed screen.
		callBridge.setOnMethodCallback(null);
		super.onDestroy();
	}

	@Override
	protected void initData() {
		bean = new RequestCreateActivityEvent();
		activityAdIds = new ArrayList<Long>();
		activityAdSeqs = new ArrayList<Integer>();
		noticeUserIds = new ArrayList<Integer>();
	}

	private void initListener() {
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Choosing rb1 hides the fee field but leaves its text in place, and getLaunchInfo
				// still parses any leftover text into the price.
				if (checkedId == rb1.getId()) {
					priceType=3;
					etMoney.setVisibility(View.GONE);
				} else if (checkedId == rb2.getId()) {
					priceType = 2;
					etMoney.setVisibility(View.VISIBLE);
				}
			}
		});
		btnLaunch.setOnClickListener(this);
	}
	
	private void judge(){
		if (TextUtils.isEmpty(etWrite.getText())) {
			Toast.makeText(mContext, "请输入活动详细介绍", 0).show();
		} 
		else if(priceType==2){
			if (TextUtils.isEmpty(etMoney.getText())) {
				Toast.makeText(mContext, "请输入活动费用", 0).show();
			}else if (Integer.parseInt(etMoney.getText().toString())>0&&Integer.parseInt(etMoney.getText().toString())<100000) {
				Toast.makeText(mContext, "金额在0~100000之间", 0).show();
			}
		}
		else if (TextUtils.isEmpty(joinEndDate)) {
			Toast.makeText(mContext, "请输入活动截止时间", 0).show();
		} else if (TextUtils.isEmpty(joinEndDate)) {
			Toast.makeText(mContext, "请输入活动截止时间", 0).show();
		} else {
			requestCreatActivity();
		}		
	}
	
	private void getLaunchInfo() {
		// Name and description are both taken from the same text field.
		name = etWrite.getText().toString();
		description = etWrite.getText().toString();
		slogon = "";
		sortOrder = 0;
		bean = new RequestCreateActivityEvent();
		bean.setDescription(description);
		bean.setJoinEndDate(joinEndDate);
		bean.setName(name);
		bean.setNoticeUserIds(noticeUserIds);
		// Any non-empty text is parsed as a double, e.g. "12.5" gives 12.5. Text that fails to
		// parse, such as "1,2", falls back to 0.0, and an empty field sends 0.0 directly.
		if (!TextUtils.isEmpty(etMoney.getText().toString())) {
			try {
				price = Double.valueOf(etMoney.getText().toString());
			} catch (NumberFormatException e) {
				price = 0.0;
			}
			bean.setPrice(price);
		}else {
			bean.setPrice(0.0);
		}
		bean.setPriceType(priceType);
		bean.setVisibleFlag(visibleFlag);
	}

	private void choseDate() {
		Dialog.Builder builder = new DatePickerDialog.Builder(
				R.style.Material_App_Dialog_DatePicker_Light) {

			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				DatePickerDialog dialog = (DatePickerDialog) fragment
						.getDialog();
				joinEndDate = dialog.getFormattedDate(new SimpleDateFormat(
						"yyyy-MM-dd", Locale.CHINA));
				super.onPositiveActionClicked(fragment);
				choseTime();
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);
			}
		};

		((DatePickerDialog.Builder) builder)
				.positiveAction("确定")
				.negativeAction("取消");

		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(getSupportFragmentManager(), null);
	}

	private void choseTime() {
		Dialog.Builder builder = new TimePickerDialog.Builder(R.style.Material_App_Dialog_TimePicker_Light, 24,0) {
			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				TimePickerDialog dialog = (TimePickerDialog) fragment.getDialog();
				// Appends to the date picked just before, so the final value reads yyyy-MM-dd
				// HH:mm and is also shown in tvTime.
				joinEndDate=   joinEndDate+" "+dialog.getFormattedTime(new SimpleDateFormat("HH:mm", Locale.CHINA));
				tvTime.setText(joinEndDate);
				super.onPositiveActionClicked(fragment);
			}
			
			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);
			}
		};
		
		((TimePickerDialog.Builder) builder)
		.positiveAction("确定")
		.negativeAction("取消");
		
		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(getSupportFragmentManager(), null);
	}

	private void requestCreatActivity() {
		uploadPics();
	}
	/**
	 * Posts the assembled bean. On result 0 it shows a success toast and closes the screen; other
	 * results leave the screen open.
	 */
	private void createEvent(){
		MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.POST_CREATE_ACTIVITY, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");

                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    baseResp.getData();
                    ToastHelper.showToast(mContext, "成功");
                    finish();
                    
                }
            }

        }, mContext, bean);
	}
	public void uploadPics() {
		// The fresh list is immediately replaced by the adapter's own list, which must be an
		// ArrayList for the cast to succeed.
		imgList = new ArrayList<Img>();
		imgList.clear();
		imgList = (ArrayList<Img>)mAdapter.getList();
		// The loading view is hidden in this file only when an upload fails.
		setLoadingViewVisible();

		// 构造需要上传的图片Queue
		if (imgList != null) {
				// Copying into a LinkedList gives a queue that upload consumes with poll, leaving
				// the adapter's list untouched. The id lists are cleared first so they hold only
				// ids from this pass.
				LinkedList<Img> uploadQueen = new LinkedList<Img>(imgList);
				bean.getActivityAdIds().clear();
				bean.getActivityAdSeqs().clear();
				upload(uploadQueen);		
		} else {
			// With no image list, the request is sent straight away without image ids.
			createEvent();
		}
	}
	
	/**
	 * Drains the queue recursively, one image per step. A null poll means every image is handled,
	 * and the request is posted. An image that already has a server id is reused without
	 * uploading. Any other image is uploaded from its local path. For example, a queue of one
	 * stored image and one new image adds the stored id at once, uploads the second, adds its
	 * returned id in the callback and only then reaches createEvent.
	 */
	private void upload(final LinkedList<Img> uploadQueen) {
		Img img = uploadQueen.poll();
		if (img == null) {
			createEvent();
		} else {
			
			if (img.getId() != null) {
				bean.getActivityAdIds().add(img.getId());
				bean.getActivityAdSeqs().add(img.getId());
				upload(uploadQueen);
				
			} else {
				File file = new File(img.getLocalPath());
				MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.UP_LOADPIC,
						new AbstractTaskListener(false) {
							@Override
							public void onFinish(Bundle bundle) {
								// The chain advances only when the upload succeeds with an Img in
								// the response. A failing result shows the error, hides the
								// loading view and stops, so the create request is not sent.
								int result = bundle.getInt("result");

								if (result == 0) {
									ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
									Object object = baseResp.getData();
									if (object instanceof Img) {// 添加图片成功
										Img newImg = (Img) object;
										bean.getActivityAdIds().add(newImg.getId());
										bean.getActivityAdSeqs().add(newImg.getId());
										upload(uploadQueen);
									}
								} else {
									showErrorMsg(bundle);
									setLoadingViewGone();									
								}
							}

					}, mContext, file, img.getLocalFileName());
			} 
		}
	}
	@Override
	public void doMethod(Integer id, String name, boolean isCheck) {
		if (isCheck) {
			noticeUserIds.add(id);
		} else {
			// Because id is an Integer, remove matches by value rather than treating it as a list
			// index.
			noticeUserIds.remove(id);
		}
		// The label shows the current list size, e.g. selecting two users and then unchecking one
		// shows 1.
		tvNotice.setText("num:" + noticeUserIds.size()+"人");
		
		ToastHelper.showToast(this, "id = " +id+"isCheck = "+ isCheck);
		ToastHelper.showToast(this, "noticeUserIds = "+ noticeUserIds.toString());
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.create_ivaddpics:
			// Index 0 opens the gallery through Crop.pickImage, answered as Crop.REQUEST_PICK.
			// Index 1 launches the camera with request code 10009, which onActivityResult handles.
			final CharSequence[] items = { "相册", "相机" };
			AlertDialog dlg = new AlertDialog.Builder(mContext)
					.setTitle("选择图片来源")
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int item) {
							// 这里item是根据选择的方式,
							// 在items数组里面定义了两种方式,拍照的下标为1所以就调用拍照方法
							if (item == 0) {
								Crop.pickImage(mContext);
							} else {
								File file = new File(getCacheDir(),
										System.currentTimeMillis() + ".jpg");
								openCamera(10009, file);
							}

						}
					}).create();
			dlg.show();
			break;
		case R.id.create_rlnotice:
			Intent intent = new Intent(this,NotifyFriendsActivity.class);
			startActivity(intent);
			// The list is emptied as the picker opens, so it then holds only the ids reported to
			// doMethod after this click.
			noticeUserIds.clear();
			break;
		case R.id.create_rltime:
			choseDate();
			break;
		case R.id.create_rllimit:
			choseLimit();
			break;
		case R.id.create_btnlaunch:
			// Launch requires a description, a fee when the paid mode is selected, and a non-empty
			// deadline. Only then is the bean built and the upload chain started; getLaunchInfo
			// must run first because it creates the bean the chain fills.
			if (TextUtils.isEmpty(etWrite.getText())) {
				Toast.makeText(mContext, "请输入活动详细介绍", 0).show();
			} 
			else if(priceType==2 &&TextUtils.isEmpty(etMoney.getText())){
				Toast.makeText(mContext, "请输入活动费用", 0).show();
			}
			else if (TextUtils.isEmpty(joinEndDate)) {
				Toast.makeText(mContext, "请输入活动截止时间", 0).show();
			}
			else{
				getLaunchInfo();
				requestCreatActivity();								
			}
			
			break;
		default:
			break;
		}
	}

	public void openCamera(int requestCode, File photoFile) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, requestCode);
	}

	private void beginCrop(Uri source) {
		// Each crop writes to a new cache file named by the current time in milliseconds. The
		// aspect is width by width, giving a square crop sized from the application's stored
		// point.
		Uri destination = Uri.fromFile(new File(this.getCacheDir(),
				System.currentTimeMillis() + ".jpg"));
		int width = ((DefaultApplication) getApplication()).getPoint().x;
		Crop.of(source, destination).withAspect(width, width).start(this);
	}

	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = Crop.getOutput(result);
			LogUtil.e("BaseActivity", "uri:" + uri);
			if (uri != null) {
				try {
					// The last path segment becomes the file name, e.g. a path ending in
					// /cache/123.jpg gives 123.jpg, which is later sent with the upload.
					String[] str = uri.getPath().split("/");
					String fileName = str[str.length - 1];

					String localPath = uri.getPath();
					if (!TextUtils.isEmpty(localPath)) {
						// The new Img has no id, so upload will send its file rather than reuse an
						// existing one.
						Img img = new Img();
						img.setLocalFileName(fileName);
						img.setLocalPath(localPath);
						img.setUri(uri.toString());
						mAdapter.add(img);
						recyclerView.scrollToPosition(mAdapter
								.getCount());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(mContext, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private void choseLimit() {
		final String[] items = new String[] { "所有人可见", "好友可见" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
		builder.setTitle("提示"); // 设置标题
		builder.setIcon(R.mipmap.ic_launcher);// 设置图标，图片id即可
		builder.setItems(items, new DialogInterface.OnClickListener() { // 设置列表显示，注意设置了列表显示就不要设置builder.setMessage()了，否则列表不起作用。
			public void onClick(DialogInterface dialog, int which) {
			
		       // Item 0 (everyone) maps to flag 2 and item 1 (friends) to flag 1. The chosen label
		       // is shown in tvLimit.
		       if (which==0) {
		    	   visibleFlag = 2;
		       } else if (which==1) {
		    	   visibleFlag = 1;
		       }
		       tvLimit.setText(items[which]);
		       dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap;
		// Results are processed only when the called screen returned RESULT_OK with a non-null
		// intent, so cancelled picks and crops are ignored.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 10009: // 拍照
				// The camera returns a bitmap in the data extra. When the result also carries no
				// URI, the bitmap is inserted into the media store and that new URI is cropped
				// instead.
				bitmap = (Bitmap) data.getExtras().get("data");
				Uri uriImageData;
				if (data.getData() != null) {
					uriImageData = data.getData();
				} else {
					uriImageData = Uri.parse(MediaStore.Images.Media
							.insertImage(getContentResolver(), bitmap, null, null));
				}
				beginCrop(uriImageData);
				break;
			case Crop.REQUEST_PICK: // 从相册选取
				beginCrop(data.getData());
				break;
			case Crop.REQUEST_CROP: // 裁剪
				handleCrop(resultCode, data);
				break;
			case 10001:
				// This branch resolves the URI to a file path through ImageUtil and adds the image
				// without cropping. An empty path adds nothing, and exceptions are only printed.
				Uri uri = data.getData();
				LogUtil.e("BaseActivity", "uri:" + uri);
				if (uri != null) {
					try {
						String[] str = uri.getPath().split("/");
						String fileName = str[str.length - 1];

						String localPath = ImageUtil.uri2filePath(uri,
								mContext);
						if (!TextUtils.isEmpty(localPath)) {
							Img img = new Img();
							img.setLocalFileName(fileName);
							img.setLocalPath(localPath);
							img.setUri(uri.toString());
							mAdapter.add(img);
							recyclerView.scrollToPosition(mAdapter
									.getCount());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			default:
				break;
			}
		}

	}

}
