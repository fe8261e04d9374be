/*
 * Shows a user's profile in an editable form and saves changes through MineTaskImpl tasks. The
 * common_key extra picks the user: 0 loads the signed-in user via GET_USER_INFO, and any other id
 * loads that user via GET_USER_BY_ID. The form stays editable only for the signed-in user outside
 * event_detail mode. A gallery photo is decoded into the avatar view and its path queued in
 * url_list; on save the newest path is uploaded first, its returned image id becomes the avatar
 * id, and then EDIT_USER_INFO is sent. mEditeUser is one request object that both the upload
 * callback and the save step fill in before sending.
 */
package com.raldara.tytw.aapay.controller.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rey.material.widget.Button;
import com.rey.material.widget.Spinner;
import com.raldara.tytw.aapay.R;
import com.raldara.tytw.aapay.api.service.ResponseImpl;
import com.raldara.tytw.aapay.api.task.AbstractTaskListener;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.aapay.api.task.impl.MineTaskImpl;
import com.raldara.tytw.aapay.controller.UIControl;
import com.raldara.tytw.aapay.controller.activity.base.BaseActivity;
import com.raldara.tytw.aapay.domain.mine.EditeUser;
import com.raldara.tytw.aapay.domain.mine.Img;
import com.raldara.tytw.aapay.domain.mine.Tag;
import com.raldara.tytw.aapay.domain.mine.User;
import com.raldara.tytw.aapay.util.ImageUtil;
import com.raldara.tytw.aapay.util.LogUtil;
import com.raldara.tytw.aapay.util.UserUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class MineSettingActivity extends BaseActivity {

    private EditText mUserName;
    private ImageView mPhoto;
    private TextView mLab;
    private EditText mLocation;
    private Spinner mSpinner;
    private Button mPassWord;
    private ArrayList<String> list_sex;
    /**
     * Local paths of picked images, newest at index 0; save uploads only the first entry, and an
     * empty list keeps the current avatar id.
     */
    private ArrayList<String> url_list = new ArrayList<>();
    private Uri uri;
    /**
     * Last segment of the picked uri's path, sent with the upload as its file name.
     */
    private String mFile_name;
    /**
     * User last loaded from the server; its avatar id seeds mEditeUser when saving.
     */
    private User user;
    private ArrayList<String> tagNames = new ArrayList<>();
    /**
     * Replaced by each non-empty tag pick from request 10002; showLabs then refers to the same
     * list.
     */
    private ArrayList<String> tagName_change = new ArrayList<>();
    private ArrayList<String> showLabs = new ArrayList<>();
    private ArrayList<Tag> tags;
    private Spinner mYear;
    private String url;
    /**
     * User id from the common_key extra; 0, the default when the extra is absent, means the
     * signed-in user.
     */
    private long id;
    /**
     * When true the form is read-only and the options menu is empty.
     */
    private boolean event_detail;
    /**
     * Reused across the upload and save steps, so an avatar id set in one step is still present
     * when the edit request is built.
     */
    private EditeUser mEditeUser = new EditeUser();
    private int type;
    private EditText phone_num;

    @Override
    protected void createActivityImpl() {
        id = getIntent().getLongExtra("common_key",0);
        setContentView(R.layout.activity_personal_detail);
    }

    @Override
    protected void initView() {
        mPhoto = (CircleImageView) findViewById(R.id.user_photo);
        mUserName = (EditText) findViewById(R.id.userName);
        mYear = (Spinner) findViewById(R.id.year);
        mSpinner = (Spinner) findViewById(R.id.spinner_label);
        mLocation = (EditText) findViewById(R.id.location);
        mPassWord = (Button) findViewById(R.id.password);
        phone_num = (EditText) findViewById(R.id.phone_num);
        event_detail = getIntent().getBooleanExtra("event_detail", false);
        mPhoto.setOnClickListener(this);
        mPassWord.setOnClickListener(this);
        setToolBar(R.string.setting_title);
        if (UserUtil.getCurrentUser()!=null) {
            // Editable only when viewing oneself (id 0 or one's own id) without event_detail; any
            // other profile, or any profile opened with event_detail, gets its inputs disabled and
            // the author title. With no signed-in user neither branch runs.
            if ((id==0 || id==UserUtil.getCurrentUser().getId()) && !event_detail){
                mPhoto.setOnClickListener(this);
                mPassWord.setOnClickListener(this);
                setToolBar(R.string.setting_title);
            }else{
                mUserName.setEnabled(false);
                mSpinner.setEnabled(false);
                mLocation.setEnabled(false);
                mYear.setEnabled(false);
                mPhoto.setEnabled(false);
                mPassWord.setEnabled(false);
                setToolBar(R.string.setting_title_author);
            }
        }
        if (UserUtil.getCurrentUser()!=null && id==UserUtil.getCurrentUser().getId()){

        }
        // Index 0 is 男 and index 1 is 女; showView maps the user's sex string onto these positions.
        String[] items_sex = new String[]{"男", "女"};
        ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(mContext, R.layout.row_spn, items_sex);
        sexAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        mSpinner.setAdapter(sexAdapter);

        // Item i is the string of i, so a spinner position equals the age in years: position 25
        // shows "25".
        String[] items_age = new String[100];
        for (int i = 0; i < 100; i++) {
            items_age[i] = ""+i;
        }
        ArrayAdapter<String> ageAdapter = new ArrayAdapter<String>(mContext,R.layout.row_spn,items_age);
        ageAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        mYear.setAdapter(ageAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // event_detail mode clears the menu so no save action appears.
        if (event_detail){
            menu.clear();
            return true;
        }
        getMenuInflater().inflate(R.menu.setting_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()){
            case R.id.save:
                // Saving is refused for anyone but the signed-in user. The loaded avatar id is set
                // first so a save without a new photo keeps it; a picked photo overrides it after
                // upload.
                if (id==0 || id==UserUtil.getCurrentUser().getId()) {
                    setLoadingViewVisible();
                    if (user != null && user.getAvatar() !=null) {
                        // Converts the avatar id through its string form into an Integer.
                        mEditeUser.setAvatarId(Integer.valueOf(user.getAvatar().getId() + ""));
                    }
                    // A picked photo is uploaded before saving because the edit request needs its
                    // server image id; getImgId calls saveUerInfo once the upload returns.
                    if (!url_list.isEmpty()) {
                        getImgId(url_list.get(0));
                    } else {
                        saveUerInfo();
                    }
                }else{
                    showMsg("不是当前用户不能编辑");
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void initData() {
            // 0 means the signed-in user; any other id is fetched as another user's profile.
            if (id==0){
                getUserInfo();
            }else{
                getAuthorInfo(id);
            }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_photo:
                getPhoto();
                break;
            case R.id.password:
                UIControl.Common.startMineChangePassword(mContext);
                break;
            default:
                break;
        }
    }
    private void getPhoto(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 10001 routes the picked image to the photo branch of onActivityResult.
        startActivityForResult(intent, 10001);
    }

    private void getUserInfo(){
        setLoadingViewVisible();
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.GET_USER_INFO, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                // A result of 0 means success, with a ResponseImpl stored under data.
                int result = bundle.getInt("result");
                setLoadingViewGone();
                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object data = baseResp.getData();
                    if (data instanceof User) {
                        user = (User) data;
                        // Only the signed-in user's own data is written to the UserUtil cache.
                        UserUtil.setInstance(user);
                        showView(user);
                    }
                    setLoadingViewGone();
                }else{
                    showErrorMsg(bundle);
                    // The error view's retry repeats this same request.
                    setErrorViewVisible(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getUserInfo();
                        }
                    });
                }
            }
        }, mContext);
    }

    /**
     * Refetches the signed-in user after an accepted edit so the UserUtil cache holds the saved
     * values; it updates only the user field and the cache, not the form.
     */
    private void saveUserInfo(){
        setLoadingViewVisible();
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.GET_USER_INFO, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                setLoadingViewGone();
                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object data = baseResp.getData();
                    if (data instanceof User) {
                        user = (User) data;
                        UserUtil.setInstance(user);
                    }
                    setLoadingViewGone();
                }else{
                    showErrorMsg(bundle);
                }
            }
        }, mContext);
    }

    private void getAuthorInfo(final long id) {
        setLoadingViewVisible();
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.GET_USER_BY_ID, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                setLoadingViewGone();
                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object data = baseResp.getData();
                    if (data instanceof User) {
                        // Another user's profile is shown but not written to the cache.
                        user = (User) data;
                        showView(user);
                    }
                    setLoadingViewGone();
                }else{
                    showErrorMsg(bundle);
                    setErrorViewVisible(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getAuthorInfo(id);
                        }
                    });
                }
            }
        }, mContext, id);
    }
    /**
     * Copies the form into mEditeUser and sends EDIT_USER_INFO. Tags come from the last picked
     * list when it is non-empty, otherwise from the loaded tags in tagNames. On success the cache
     * is refreshed, this screen finishes and home opens.
     */
    private void saveUerInfo(){
        mEditeUser.setCity(mLocation.getText().toString());
        mEditeUser.setName(mUserName.getText().toString());
        mEditeUser.setSex(mSpinner.getSelectedItem().toString());
        mEditeUser.setPhone(phone_num.getText().toString());
        if (tagName_change.size()>0) {
            mEditeUser.setTags(tagName_change);
        }else {
            mEditeUser.setTags(tagNames);
        }
        // Each age item is a number string, so the saved age equals the spinner position: position
        // 30 saves age 30.
        if (mYear.getSelectedItem().toString()!=null && !mYear.getSelectedItem().toString().equals("")) {
            mEditeUser.setAge(Integer.valueOf(mYear.getSelectedItem().toString()));
            LogUtil.d("BaseActivity","mEditeUser.getAge()"+mEditeUser.getAge());
        }
        // mEditeUser is passed as the request payload; result 0 counts as saved.
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.EDIT_USER_INFO, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                setLoadingViewGone();
                if (result == 0) {
                    saveUserInfo();
                    showMsg("保存成功");
                    setLoadingViewGone();
                    // The screen closes and home opens only after the server accepts the edit; on
                    // failure the form keeps the user's input.
                    finish();
                    UIControl.Common.startHomeActivity(MineSettingActivity.this);
                }else {
                    setLoadingViewGone();
                    showErrorMsg(bundle);
                }
            }
        }, mContext, mEditeUser);
    }

    private void showView(User currentUser){
        //设置名字
        if (currentUser.getName()!=null && !"".equals(currentUser.getName())){
            mUserName.setText(currentUser.getName());
            // Moves the cursor to the end of the name so typing appends.
            mUserName.setSelection(currentUser.getName().length());
        }
        if (currentUser.getSex()!=null && !"".equals(currentUser.getSex())){
            // Only an exact 男 selects index 0; any other non-empty value selects index 1.
            if (currentUser.getSex().equals("男")) {
                mSpinner.setSelection(0);
            } else {
                mSpinner.setSelection(1);
            }
        }

        if (currentUser.getCity()!=null && !"".equals(currentUser.getCity())){
            mLocation.setText(currentUser.getCity());
        }
        if (currentUser.getTags()!=null){
            // Copies the tags into a new list, so later changes to tagNames leave the User's list
            // alone.
            tagNames = new ArrayList<>(currentUser.getTags());
        }
        // The age is used directly as the spinner position; 0 and values outside 1 to 100 leave
        // the selection unchanged.
        if (currentUser.getAge()!=0 && !"".equals(currentUser.getAge()) && currentUser.getAge()>-1 && currentUser.getAge()<101){
            mYear.setSelection(currentUser.getAge());
        }
        phone_num.setText(currentUser.getPhone());
        if (currentUser.getAvatar()!=null && currentUser.getAvatar().getPath()!=null && !currentUser.getAvatar().getPath().equals("")){
            Drawable error_photo = getResources().getDrawable(R.drawable.ic_launcher);
            // ImageUtil turns the stored avatar path into a loadable address; Glide crops to fill
            // the view and shows the launcher icon if loading fails.
            String url = ImageUtil.getImageAddress(currentUser.getAvatar().getPath());
            Glide.with(mContext).load(url).centerCrop().error(error_photo).into(mPhoto);
        }else{
            mPhoto.setImageResource(R.mipmap.default_user_photo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10002 returns the chosen tag names as a list under common_key.
        if (requestCode==10002 && resultCode==RESULT_OK){
            List<String> names= (List<String>) data.getSerializableExtra("common_key");
            String tag_lab_add = "";
            if (names.size()>0) {
            tagName_change = new ArrayList<>();
                for (String s:names){
                    // Builds a comma-joined label with a trailing comma: names a and b give
                    // "a,b,".
                    tag_lab_add+=s+",";
                    tagName_change.add(s);
                }
                showLabs = tagName_change;
                mLab.setText(tag_lab_add);
            }else{
                // An empty pick leaves tagName_change as it was, so any earlier choice is still
                // what gets saved.
                mLab.setText("个性签名");
            }
        }
        if (10001 == requestCode && resultCode == RESULT_OK) {
            uri = data.getData();
            Log.i("tag", "uri:"+uri);
            if (uri != null) {
                // The file name is the last path segment: a path ending in /media/42 gives 42.
                String[] str = uri.getPath().split("/");
                mFile_name = str[str.length-1];
                url = "";
                try {
                    // Resolves the content uri to a local file path; an empty path is reported as
                    // an image error.
                    url = ImageUtil.uri2filePath(uri, mContext);
                    if (!TextUtils.isEmpty(url)) {
                        Bitmap bitmap = null;
                        try {
                            File file = new File(url);
                            FileInputStream fis = new FileInputStream(file);
                            BitmapFactory.Options mOption = new BitmapFactory.Options();
                            mOption.inJustDecodeBounds = false;

                            // Chooses a subsample factor from the byte size: above 2000 and below
                            // 10000 gives 80, 10000 up to 49999 gives 10, above 50000 gives 5. A
                            // file of 20000 bytes decodes with factor 10; sizes up to 2000, and
                            // exactly 50000, decode without subsampling.
                            if (2000 < longgetFileSizes(file) && longgetFileSizes(file)< 10000){
                                mOption.inSampleSize = 80;
                            }else if (10000<=longgetFileSizes(file) && longgetFileSizes(file) < 50000){
                                mOption.inSampleSize = 10;
                            }else if (longgetFileSizes(file) > 50000){
                                mOption.inSampleSize = 5;
                            }
                            bitmap = BitmapFactory.decodeStream(fis, null, mOption);
                            fis.close();
                            mPhoto.setImageBitmap(bitmap);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showMsg("图片出错");
                        }
                        // Only a decoded bitmap queues its path; a failed decode leaves url_list
                        // unchanged, so save uses an earlier pick or the old avatar.
                        if (bitmap != null) {
                            // Inserting at index 0 makes the latest pick the one that is uploaded.
                            url_list.add(0, url);
                            LogUtil.i("tag", "bitmap:" + bitmap);
                        }
                    } else {
                        showMsg("图片出错");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从文件路径获得文件大小，文件不存在时创建空文件并返回 0
     */
    public long longgetFileSizes(File f) throws Exception{
        long s=0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            // The stream's available() count on a freshly opened file serves as its byte size.
            s= fis.available();
            fis.close();
        }
        else
        {
            f.createNewFile();
            System.out.println("文件不存在");
        }
        return s;
    }
    /**
     * Uploads the file under mFile_name; when the result is an Img, its id becomes the avatar id
     * and saveUerInfo runs, which hides the loading view when its own request finishes.
     */
    private void getImgId(String url) {
        setLoadingViewVisible();
        File mFile = new File(url);
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.UP_LOADIMG, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object data = baseResp.getData();
                    if (data instanceof Img) {
                        Img img = (Img) data;
                        LogUtil.d("BaseActivity","图片上传成功");
                        mEditeUser.setAvatarId(Integer.valueOf(img.getId().toString()));
                        saveUerInfo();
                    }
                } else {
                    setLoadingViewGone();
                    showErrorMsg(bundle);
                }
            }
        }, mContext, mFile, mFile_name);
    }
}
