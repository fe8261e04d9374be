/*
 * Screen for composing and submitting a new activity: a description, a fee or free pricing choice,
 * a sign-up cutoff date and time, a visibility choice, up to three cropped pictures and a set of
 * members to notify. Members arrive through SelectedCallBridge callbacks into mBean and are drawn
 * into six avatar views in onResume. Pictures come back through onActivityResult, usually via a
 * crop step, and are added to the horizontal picture adapter. Pressing launch validates the form,
 * copies it into a RequestCreateActivityEvent, uploads each picture that has no server id one at a
 * time, and only then posts the create request. On success it opens the detail screen and closes
 * this one.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.bumptech.glide.Glide;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;
import com.soundcloud.android.crop.Crop;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.application.DefaultApplication;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.controller.adapter.BaseListAdapter;
import com.dallavex.aapay.controller.adapter.HomeAAdapter;
import com.dallavex.aapay.controller.adapter.PicChosePicAdapter;
import com.dallavex.aapay.controller.view.PosterImge;
import com.dallavex.aapay.domain.mine.GroupMemberBean;
import com.dallavex.aapay.domain.mine.Img;
import com.dallavex.aapay.domain.other.Avatar;
import com.dallavex.aapay.domain.request.RequestCreateActivityEvent;
import com.dallavex.aapay.domain.response.ActivityDetailsResponse;
import com.dallavex.aapay.interfaces.SelectedCallBridge;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.LogUtil;
import com.dallavex.aapay.util.ToastHelper;
import com.dallavex.aapay.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the bridge callback so that member checks reported through SelectedCallBridge update
 * mBean while this screen is registered.
 */
public class CreateActivity extends BaseActivity implements SelectedCallBridge.OnSelectedCallback {
    private ListView lv;
    private EditText etWrite;

    private RadioGroup rg;
    private RadioButton rb2, rb1;
    private EditText etMoney;
    private RelativeLayout rlNotice, rlTime, rlLimit;
    private TextView tvNotice, tvTime, tvLimit;
    private Button btnLaunch;
    private SelectedCallBridge callBridge;
    /**
     * Members chosen for notification. doMethod adds and removes them, onResume draws them, and
     * opening the notify row empties the list. Removal depends on GroupMemberBean equality.
     */
    private List<GroupMemberBean> mBean = new ArrayList<>();
    private ImageView create_circie_imageview1;
    private ImageView create_circie_imageview2;
    private ImageView create_circie_imageview3;
    private ImageView create_circie_imageview4;
    private ImageView create_circie_imageview5;
    private ImageView create_circie_imageview6;

    /**
     * The request being built. initData creates one, and getLaunchInfo replaces it on each launch.
     * upload then appends picture ids to its lists.
     */
    private RequestCreateActivityEvent bean;

    private String name;
    private String slogon;
    private Integer sortOrder;
    private String description;
    /**
     * Set to 2 when rb2 is checked, which shows the fee field, and to 3 when rb1 is checked, which
     * hides it. The default 2 matches rb2 being checked in initView.
     */
    private Integer priceType = 2;
    private Double price;
    /**
     * Built in two steps: choseDate stores "yyyy-MM-dd", then choseTime appends " HH:mm". getFlag
     * parses the combined string.
     */
    private String joinEndDate;
    private List<Integer> activityAdSeqs;
    private List<Long> activityAdIds;
    /**
     * Set to 2 for the first choice in choseLimit and to 1 for the second. The default 2 matches
     * the first choice.
     */
    private Integer visibleFlag = 2;
    /**
     * Declared as an ArrayList because putIntegerArrayListExtra requires that type.
     */
    private ArrayList<Integer> noticeUserIds;

    /**
     * The six avatar views in a fixed order. Index i shows mBean's i-th member, and clicking it
     * opens that same member.
     */
    private List<ImageView> ivList;
    private PosterImge posterImge;
    private ImageView posterImgeView;
    private TextView tvParticipate, tvLaunch;
    private TextView create_tv;
    private TextView create_doller;

    private List<Img> imgList;
    private RecyclerView recyclerView;
    private BaseListAdapter<Img> mAdapter;

    private LinearLayout lin;
    private ImageView ivAddPic;
    private HomeAAdapter adapter;
    private ImageView imgApple2;


    @Override
    protected void createActivityImpl() {

        // Sets the layout that every findViewById lookup in initView reads from.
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
        create_tv = (TextView) findViewById(R.id.create_tv);

        rb2 = (RadioButton) findViewById(R.id.create_rb2);
        create_doller = (TextView) findViewById(R.id.create_doller);
        // rb2 is checked before initListener attaches the change listener, so this call does not
        // run the listener. The field default for priceType already matches.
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

        // Must run after rg, rb1 and btnLaunch are found, because initListener dereferences them.
        initListener();
        //回调初始化
        callBridge = SelectedCallBridge.getInstance();
        // Registers this screen on the shared bridge. onDestroy unregisters it so callbacks stop
        // reaching a finished screen.
        callBridge.setOnMethodCallback(this);

        //添加图片
        mAdapter = new PicChosePicAdapter(mContext);
        // Lays out the chosen pictures as a horizontal strip.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ivList = new ArrayList<>();
        create_circie_imageview1 = (ImageView) findViewById(R.id.create_circie_imageview1);
        create_circie_imageview2 = (ImageView) findViewById(R.id.create_circie_imageview2);
        create_circie_imageview3 = (ImageView) findViewById(R.id.create_circie_imageview3);
        create_circie_imageview4 = (ImageView) findViewById(R.id.create_circie_imageview4);
        create_circie_imageview5 = (ImageView) findViewById(R.id.create_circie_imageview5);
        create_circie_imageview6 = (ImageView) findViewById(R.id.create_circie_imageview6);

        ivList.add(create_circie_imageview1);
        ivList.add(create_circie_imageview2);
        ivList.add(create_circie_imageview3);
        ivList.add(create_circie_imageview4);
        ivList.add(create_circie_imageview5);
        ivList.add(create_circie_imageview6);
        // Every avatar view routes its clicks to onClick, which maps each view id to a fixed
        // member index.
        for (ImageView imageView :
                ivList) {
            imageView.setOnClickListener(this);
        }

        // After each edit the counter shows the text length. For example, typing "abc" shows
        // 字数为:3.
        etWrite.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //s 改变后EditText的字符串
                create_tv.setText("字数为:" + s.length());
            }
        });
    }

    @Override
    protected void onDestroy() {
        callBridge.setOnMethodCallback(null);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // The lists must exist before onResume or the notify-row click touches noticeUserIds.
        bean = new RequestCreateActivityEvent();
        activityAdIds = new ArrayList<>();
        activityAdSeqs = new ArrayList<>();
        noticeUserIds = new ArrayList<>();
    }

    private void initListener() {
        // Switches priceType and shows or hides the fee field and its currency label together.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb1.getId()) {
                    priceType = 3;
                    etMoney.setVisibility(View.GONE);
                    create_doller.setVisibility(View.GONE);
                } else if (checkedId == rb2.getId()) {
                    priceType = 2;
                    etMoney.setVisibility(View.VISIBLE);
                    create_doller.setVisibility(View.VISIBLE);
                }
            }
        });
        btnLaunch.setOnClickListener(this);

    }

    private void judge() {
        String mon = etMoney.getText().toString().trim();
        if (TextUtils.isEmpty(etWrite.getText())) {
            Toast.makeText(mContext, "请输入活动详细介绍", Toast.LENGTH_SHORT).show();

        } else if (priceType == 2) {
            if (TextUtils.isEmpty(etMoney.getText())) {
                Toast.makeText(mContext, "请输入活动费用", Toast.LENGTH_SHORT).show();

            } else if (Double.valueOf(mon) > 0 && Double.valueOf(mon) < 10000) {

                Toast.makeText(mContext, "金额在0~10000之间", Toast.LENGTH_SHORT).show();

            }

        } else if (TextUtils.isEmpty(joinEndDate)) {
            Toast.makeText(mContext, "请输入活动截止时间", Toast.LENGTH_SHORT).show();

        } else {
            requestCreatActivity();

        }

    }

    /**
     * Copies the form into a fresh request. The whole description text is used as both name and
     * description. If the fee field holds text, it is parsed even when priceType is 3, because
     * hiding the field does not clear it.
     */
    private void getLaunchInfo() {
        name = etWrite.getText().toString();
        description = etWrite.getText().toString();
        slogon = "";
        sortOrder = 0;

        bean = new RequestCreateActivityEvent();
        bean.setDescription(description);
        bean.setJoinEndDate(joinEndDate);
        bean.setName(name);
        bean.setNoticeUserIds(noticeUserIds);
        // For example, "12.5" gives 12.5. Text that fails to parse, such as "abc", gives 0.0, and
        // an empty field also sends 0.0.
        if (!TextUtils.isEmpty(etMoney.getText().toString())){
            try {
                price = Double.valueOf(etMoney.getText().toString());
            } catch (NumberFormatException e) {
                price = 0.0;
            }
            bean.setPrice(price);

        }else{
            bean.setPrice(0.0);
        }

        bean.setPriceType(priceType);
        bean.setVisibleFlag(visibleFlag);
    }

    /**
     * Opens the date picker. Confirming stores the date and chains straight into the time picker.
     * If that second dialog is cancelled, joinEndDate holds only the date part and tvTime keeps
     * its previous text.
     */
    private void choseDate() {
        Dialog.Builder dateBuilder = new DatePickerDialog.Builder(R.style.Material_App_Dialog_DatePicker_Light) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();

                // A new date overwrites joinEndDate rather than appending to it, so picking again
                // does not stack old values.
                joinEndDate = dialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
                super.onPositiveActionClicked(fragment);
                choseTime();
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        dateBuilder.positiveAction("确定").negativeAction("取消");
        DialogFragment fragment = DialogFragment.newInstance(dateBuilder);
        fragment.show(getSupportFragmentManager(), null);
    }


    private void choseTime() {
        Dialog.Builder timeBuilder = new TimePickerDialog.Builder(R.style.Material_App_Dialog_TimePicker_Light, 24, 00) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                TimePickerDialog dialog = (TimePickerDialog) fragment.getDialog();
                // Appends the time with a space, giving "yyyy-MM-dd HH:mm", the string later
                // handed to Utils.timeFormatDate.
                joinEndDate = joinEndDate + " " + dialog.getFormattedTime(new SimpleDateFormat("HH:mm", Locale.CHINA));
                tvTime.setText(joinEndDate);

                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        timeBuilder.positiveAction("确定").negativeAction("取消");
        DialogFragment fragment2 = DialogFragment.newInstance(timeBuilder);
        fragment2.show(getSupportFragmentManager(), null);
    }




    /**
     * Creation always goes through the picture upload chain, which calls createEvent when its
     * queue is empty.
     */
    private void requestCreatActivity() {
        uploadPics();


    }

    private void createEvent() {
        // Posts the prepared bean. Only a zero result whose data is an ActivityDetailsResponse
        // opens the detail screen, passing the new id with isJoin and isCreate set to true. finish
        // then removes the form from the back stack.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.POST_CREATE_ACTIVITY, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object object = baseResp.getData();
                    if (object instanceof ActivityDetailsResponse) {

                        ActivityDetailsResponse response = (ActivityDetailsResponse) object;
                        ToastHelper.showToast(mContext, "创建成功");
                        Intent intent = new Intent(mContext, ActivityAADetailActivity.class);
                        intent.putExtra("id", response.getId());
                        intent.putExtra("isJoin", true);
                        intent.putExtra("isCreate", true);
                        mContext.startActivity(intent);
                        finish();
                    }
                }


            }
        }, mContext, bean);
    }

    //上传本地地址数据
    public void uploadPics() {

        imgList = new ArrayList<Img>();
        imgList.clear();
        // The adapter's current pictures are taken as the upload source, in display order.
        imgList = (ArrayList)mAdapter.getList();
        // The loading view stays up through the whole chain. upload hides it on a failed upload,
        // and a successful create finishes the screen.
        setLoadingViewVisible();
        if (imgList != null) {
            // Copying into a new LinkedList lets upload poll items without removing them from the
            // adapter's list.
            LinkedList<Img> uploadQueen = new LinkedList<Img>(imgList);
            // The id lists are cleared first so that ids from an earlier attempt are not sent
            // twice.
            bean.getActivityAdIds().clear();
            bean.getActivityAdSeqs().clear();
            upload(uploadQueen);
        } else {
            createEvent();
        }

    }

    /**
     * Drains the queue one picture at a time, recursing only after each step completes, so ids are
     * appended in display order. For example, with queue [A with id, B local]: A's id is added at
     * once, B is uploaded and its returned id is added, then an empty poll calls createEvent.
     */
    private void upload(final LinkedList<Img> uploadQueen) {

        Img img = uploadQueen.poll();
        if (img == null) {
            createEvent();
        } else if (img.getId() != null) {
            bean.getActivityAdIds().add(img.getId());
            bean.getActivityAdSeqs().add(img.getId());
            upload(uploadQueen);
        } else {
            // A picture without an id is sent from its local file under its stored file name.
            final File file = new File(img.getLocalPath());
            MineTaskImpl.getInstance().execute(CreateActivity.this, TaskName.MineTaskName.UP_LOADPIC, new AbstractTaskListener(false) {
                @Override
                public void onFinish(Bundle bundle) {
                    int result = bundle.getInt("result");
                    if (result == 0) {
                        ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                        Object object = baseResp.getData();
                        if (object instanceof Img) {
                            Img newImg = (Img) object;
                            bean.getActivityAdIds().add(newImg.getId());
                            bean.getActivityAdSeqs().add(newImg.getId());
                            // The next upload starts only inside this callback, so two uploads
                            // never run at once.
                            upload(uploadQueen);
                        }
                    } else {
                        // On a failed upload the chain stops. createEvent is not called, and the
                        // remaining queue is dropped.
                        showErrorMsg(bundle);
                        setLoadingViewGone();
                    }
                }

            }, mContext, file, img.getLocalFileName());
        }
    }

    @Override
    public void doMethod(GroupMemberBean bean, boolean isCheck) {
        // Called through the bridge for each check change. The UI is refreshed later, in onResume.
        if (isCheck) {
            mBean.add(bean);
        } else {
            mBean.remove(bean);
        }


    }

    /**
     * Shows up to six selected members, one per view in ivList. noticeUserIds is rebuilt from
     * every member, including those beyond six.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mBean.size() != 0) {
            // noticeUserIds is rebuilt only when at least one member is selected. An empty mBean
            // leaves it as the notify-row click left it.
            noticeUserIds.clear();

            for (int i = 0; i < mBean.size(); i++) {
                noticeUserIds.add(Integer.valueOf(mBean.get(i).getId()));
                // Only six avatar views exist, so members from the seventh on count toward ids and
                // the total but are not drawn.
                if (i < 6) {
                    ivList.get(i).setVisibility(View.VISIBLE);
                    getResources().getDrawable(R.mipmap.default_user_photo);

                    // Image priority: the member's own avatar path resolved by ImageUtil, then the
                    // third-party icon, then the bundled default photo.
                    Avatar avatar = mBean.get(i).getAvatar();
                    if (mBean.get(i).getAvatar() != null) {
                        String url = ImageUtil.getImageAddress(avatar.getPath());
                        Glide.with(this)
                                .load(url)
                                .centerCrop()
                                .into(ivList.get(i));
                    } else if (mBean.get(i).getUser3rd() != null && mBean.get(i).getUser3rd().getIcon() != null) {
                        Glide.with(mContext)
                                .load(mBean.get(i).getUser3rd().getIcon())
                                .centerCrop()
                                .into(ivList.get(i));
                    } else {
                        ivList.get(i).setVisibility(View.VISIBLE);
                        ivList.get(i).setImageResource(R.mipmap.default_user_photo);
                    }
                }


            }
        }
        // Shows the member count, for example 3 selected gives "3人". When none are selected, the
        // text stays as the notify-row click cleared it.
        if (mBean.size() > 0) {
            tvNotice.setText(mBean.size() + "人");
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_ivaddpics:
                // The source chooser opens only while fewer than three pictures are in the strip.
                if (mAdapter.getCount() < 3) {
                    final CharSequence[] items = {"相册", "相机"};
                    new AlertDialog.Builder(mContext)
                            .setTitle("选择图片来源")
                            .setItems(items, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Choice 0 opens the gallery, whose result returns as
                                    // Crop.REQUEST_PICK. Any other choice opens the camera with
                                    // request code 10009, which onActivityResult handles.
                                    if (which == 0) {
                                        Crop.pickImage(mContext);
                                    } else {
                                        File avatarFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
                                        openCamera(10009, avatarFile);
                                    }
                                }
                            })
                            .create()
                            .show();

                } else {
                    ToastHelper.showShortToast(CreateActivity.this, "只能添加三张照片");

                }
                break;
            case R.id.create_rltime:
                choseDate();
                break;
            case R.id.create_rllimit:
                choseLimit();
                break;
            // Resets the shown selection before opening the member picker. The current ids go into
            // the intent before the lists are cleared, so the picker sees the previous picks and
            // doMethod rebuilds mBean from scratch.
            case R.id.create_rlnotice: {
                tvNotice.setText("");
                for (int i = 0; i < ivList.size(); i++) {
                    ivList.get(i).setVisibility(View.GONE);
                }
                Intent intent = new Intent(this, NotifyFriendsActivity.class);
                intent.putIntegerArrayListExtra("noticeUserIds", noticeUserIds);
                startActivity(intent);
                mBean.clear();
                noticeUserIds.clear();
                break;
            }
            case R.id.create_circie_imageview1: {
                // Views are visible only for indexes below mBean.size(), so a click here maps to
                // an existing member.
                goMineSigleFriendDetailActivity(mBean, 0);
                break;
            }
            case R.id.create_circie_imageview2: {

                goMineSigleFriendDetailActivity(mBean, 1);

                break;
            }
            case R.id.create_circie_imageview3:
                goMineSigleFriendDetailActivity(mBean, 2);
                break;
            case R.id.create_circie_imageview4: {
                goMineSigleFriendDetailActivity(mBean, 3);
                break;
            }
            case R.id.create_circie_imageview5: {
                goMineSigleFriendDetailActivity(mBean, 4);
                break;
            }
            case R.id.create_circie_imageview6: {
                goMineSigleFriendDetailActivity(mBean, 5);
                break;
            }

            // Checks run in order and stop at the first failure: description, fee presence when
            // priced, fee range, cutoff set, cutoff in the future.
            case R.id.create_btnlaunch:
                String mon = etMoney.getText().toString().trim();
                if (TextUtils.isEmpty(etWrite.getText())) {
                    Toast.makeText(mContext, "请输入活动详细介绍", Toast.LENGTH_SHORT).show();
                    return;

                }
                if (priceType == 2 && TextUtils.isEmpty(etMoney.getText())) {
                    Toast.makeText(mContext, "请输入活动费用", Toast.LENGTH_SHORT).show();
                    return;

                }
                // A fee that fails to parse becomes 0, which the range check then rejects. For
                // example, "0" is rejected, "10000" is accepted and "10000.01" is rejected.
                double fee;
                try {
                    fee = Double.valueOf(mon);
                } catch (NumberFormatException e) {
                    fee = 0;
                }
                // A free activity (priceType 3) skips the fee checks entirely.
                if (priceType == 2 && (fee <= 0 || fee > 10000)) {
                    Toast.makeText(mContext, "金额在0~10000之间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(joinEndDate)) {
                    Toast.makeText(mContext, "请输入活动截止时间", Toast.LENGTH_SHORT).show();
                    return;

                }

                //截止时间必须晚于当前时间
                Boolean aBoolean = getFlag(joinEndDate);
                if (!aBoolean) {
                    Toast.makeText(mContext, "活动报名截止时间不能早于当前时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                // getLaunchInfo must run before the upload chain, because upload appends ids to
                // the bean it creates and createEvent sends that same bean.
                getLaunchInfo();
                requestCreatActivity();
                break;
            default:
                break;

        }
    }

    /**
     * Converts both the cutoff and the current time through the same Utils helper and returns true
     * only when the cutoff is strictly later. An equal time returns false.
     */
    private Boolean getFlag(String joinEndDate) {
        long date = Utils.timeFormatDate(joinEndDate);
        long currentTime = Utils.timeFormatDate(Utils.getCurrentTime());
        return !(currentTime >= date);
    }

    private void goMineSigleFriendDetailActivity(List<GroupMemberBean> pickImages, int i) {

        // i must be below pickImages.size(). The callers pass fixed indexes 0 to 5 from the
        // visible avatar views.
        GroupMemberBean simpleB = pickImages.get(i);
        Intent intent = new Intent(mContext, MineSigleFriendDetailActivity.class);
        intent.putExtra("id", simpleB.getId());
        intent.putExtra("name", simpleB.getName());
        intent.putExtra("avatar", simpleB.getAvatar());
        mContext.startActivity(intent);

    }

    /**
     * 调起相机拍照
     */
    public void openCamera(int requestCode, File photoFile) {
        //调用相机拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The result returns to onActivityResult under the given request code, where case 10009
        // reads the thumbnail bitmap from the "data" extra.
        startActivityForResult(intent, requestCode);

    }

    /**
     * 开始裁剪
     *
     * @param source
     */
    private void beginCrop(Uri source) {
        // Each crop writes to a new cache file named by the current milliseconds, so earlier crops
        // are not overwritten.
        Uri destination = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg"));
        //解决裁剪不是正方形的问题
        int width = ((DefaultApplication) getApplication()).getPoint().x;

        // Passing the screen width for both sides forces a 1:1 crop. For example, width 1080 gives
        // 1080:1080. The result returns as Crop.REQUEST_CROP.
        Crop.of(source, destination).withAspect(width, width).start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        // Turns the crop output into an Img with no server id, so upload will send it. The last
        // path segment becomes the file name, for example ".../123.jpg" gives "123.jpg".
        if (resultCode == RESULT_OK) {
            Uri uri = Crop.getOutput(result);
            LogUtil.e("BaseActivity", "uri:" + uri);

            if (uri != null) {
                try {
                    String[] str = uri.getPath().split("/");
                    String fileName = str[str.length - 1];

                    //根据uri返回文件路径
                    String localPath = uri.getPath();
                    if (!TextUtils.isEmpty(localPath)) {
                        Img img = new Img();
                        //返回文件名字
                        img.setLocalFileName(fileName);
                        //返回文件路径
                        img.setLocalPath(localPath);
                        img.setUri(uri.toString());
                        mAdapter.add(img);
                        // Scrolls to the end of the strip so the newest picture is in view.
                        recyclerView.scrollToPosition(mAdapter.getCount());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(mContext, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Shows the two visibility choices. Picking one sets visibleFlag, shows the chosen label and
     * closes the dialog.
     */
    private void choseLimit() {
        final String[] items = new String[]{"所有人可见", "好友可见"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == 0) {
                    visibleFlag = 2;
                } else if (which == 1) {
                    visibleFlag = 1;
                }
                tvLimit.setText(items[which]);
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results with data are handled. Cancelled pick, camera or crop results
        // are ignored.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case Crop.REQUEST_PICK:

                    beginCrop(data.getData());

                    break;
                case 10009: {
                    // The camera returns a thumbnail bitmap in the "data" extra. When no Uri comes
                    // back, the bitmap is inserted into MediaStore to get a Uri that the crop step
                    // can read.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                    Uri uriImageData;
                    if (data.getData() != null) {
                        uriImageData = data.getData();
                    } else {
                        uriImageData = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                    }

                    beginCrop(uriImageData);
                    break;
                }
                // Adds the picked picture straight to the strip without cropping, resolving its
                // local path through ImageUtil. An empty path skips it.
                case 10001: {
                    Uri uri = data.getData();
                    LogUtil.e("BaseActivity", "uri:" + uri);

                    if (uri != null) {
                        try {
                            String[] str = uri.getPath().split("/");
                            String fileName = str[str.length - 1];

                            //根据uri返回文件路径
                            String localPath = ImageUtil.uri2filePath(uri, mContext);
                            if (!TextUtils.isEmpty(localPath)) {
                                Img img = new Img();
                                //返回文件名字
                                img.setLocalFileName(fileName);
                                //返回文件路径
                                img.setLocalPath(localPath);
                                img.setUri(uri.toString());
                                mAdapter.add(img);
                                recyclerView.scrollToPosition(mAdapter.getCount());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                case Crop.REQUEST_CROP:
                    // Crop results carry the output Uri, which handleCrop turns into a strip
                    // entry.
                    handleCrop(resultCode, data);
                    break;
                default:
                    break;
            }

        }
    }
}
