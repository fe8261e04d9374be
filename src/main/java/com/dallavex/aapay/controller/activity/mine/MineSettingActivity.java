/*
 * Shows and edits a user's profile: name, sex, age, city, tags, a masked phone number and an
 * avatar. initData loads either the signed-in user (id 0) or another user by id, and showView
 * fills the widgets from the result; another user's profile, or the "event_detail" flag, makes the
 * form read-only. Picking an image goes through onActivityResult, which downsamples and
 * recompresses it for preview and queues its path in url_list. Saving from the menu uploads the
 * newest queued image first (getImgId) to get an avatar id, then saveUerInfo sends mEditeUser and,
 * on success, starts a refresh of the cached user before finishing and opening home. The fields
 * user, mEditeUser, url_list and the tag lists carry state between these asynchronous callbacks.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rey.material.widget.Spinner;
import com.dallavex.aapay.R;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.controller.UIControl;
import com.dallavex.aapay.controller.activity.base.BaseActivity;
import com.dallavex.aapay.domain.mine.EditeUser;
import com.dallavex.aapay.domain.mine.HasPassword;
import com.dallavex.aapay.domain.mine.Img;
import com.dallavex.aapay.domain.mine.Tag;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.util.ImageUtil;
import com.dallavex.aapay.util.LogUtil;
import com.dallavex.aapay.util.SharedPreferencesUtil;
import com.dallavex.aapay.util.ToastHelper;
import com.dallavex.aapay.util.UserUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class MineSettingActivity extends BaseActivity {
    private EditText mUserName, mLocation;
    private Spinner mSpinner, mYear;
    private ImageView mPhoto;
    /**
     * When true, every form widget is disabled and the options menu is cleared, so nothing can be
     * saved.
     */
    private boolean event_detail;
    private TextView person_header, mPassWord, phone_num, pay_setting;

    private ArrayList<String> list_sex;
    private User user;
    private TextView mLab;
    /**
     * Taken from the "common_key" extra; 0 means the signed-in user, any other value is the id of
     * the profile to load.
     */
    private long id;
    private int type;

    private String url;
    private Uri uri;

    /**
     * Last path segment of the picked image's uri, sent with the upload as the file name.
     */
    private String mFile_name;

    /**
     * Paths of picked images that decoded successfully, newest at index 0; only index 0 is
     * uploaded on save.
     */
    private ArrayList<String> url_list = new ArrayList<String>();
    private ArrayList<Tag> tags;
    /**
     * Copy of the tags that came with the loaded user; sent on save when no tags were picked in
     * this session.
     */
    private ArrayList<String> tagNames = new ArrayList<String>();
    /**
     * Tags returned by the request-code 10002 result.
     */
    private ArrayList<String> tagName_change = new ArrayList<>();
    private ArrayList<String> showLabs = new ArrayList<>();
    /**
     * Edit payload filled in several steps: the avatar id is set on save or in the upload
     * callback, then saveUerInfo adds the form fields.
     */
    private EditeUser mEditeUser = new EditeUser();

    @Override
    protected void createActivityImpl() {
        // The default of 0 makes a missing extra mean "the signed-in user", which initData and the
        // save check rely on.
        id = getIntent().getLongExtra("common_key", 0);
        setContentView(R.layout.activity_personal_detail);
    }

    @Override
    protected void initView() {
        mPhoto = (CircleImageView) findViewById(R.id.user_photo);
        mUserName = (EditText) findViewById(R.id.userName);
        mYear = (Spinner) findViewById(R.id.year);
        mSpinner = (Spinner) findViewById(R.id.spinner_label);
        mLocation = (EditText) findViewById(R.id.location);

        mPassWord = (TextView) findViewById(R.id.password);
        phone_num = (TextView) findViewById(R.id.phone_num);
        event_detail = getIntent().getBooleanExtra("event_detail", false);
        pay_setting = (TextView) findViewById(R.id.pay_setting);
        mPhoto.setOnClickListener(this);
        person_header = (TextView) findViewById(R.id.person_header);
        person_header.setOnClickListener(this);
        pay_setting.setOnClickListener(this);
        mPassWord.setOnClickListener(this);
        setToolBar(R.string.setting_title);
        // With no signed-in user, no widget is disabled and the default title remains.
        if (null != UserUtil.getCurrentUser()) {
            // Read-only when the id names someone else or event_detail is set. Example: id 42 with
            // current id 7 disables the form; id 0 stays editable unless event_detail is true.
            if ((id != 0 && id != UserUtil.getCurrentUser().getId()) || event_detail) {
                mUserName.setEnabled(false);
                mSpinner.setEnabled(false);
                mLocation.setEnabled(false);
                mYear.setEnabled(false);
                mPhoto.setEnabled(false);
                mPassWord.setEnabled(false);
                setToolBar(R.string.setting_title_author);

            } else {
                mPhoto.setOnClickListener(this);
                mPassWord.setOnClickListener(this);
                setToolBar(R.string.setting_title);
            }
        }

        if (null != UserUtil.getCurrentUser())
            if (id == UserUtil.getCurrentUser().getId()) {

            } else {

            }

        // Index order matters: showView selects 0 for "男" and 1 for any other value, and
        // saveUerInfo sends the selected text.
        String[] items_sex = new String[]{"男", "女"};
        ArrayAdapter<String> adapter0 = new ArrayAdapter<String>(mContext, R.layout.row_spn, items_sex);

        adapter0.setDropDownViewResource(R.layout.row_spn_dropdown);
        mSpinner.setAdapter(adapter0);


        // Each position equals its age ("0" to "99"), so showView can select by age and
        // saveUerInfo can parse the selected text back to an int.
        String[] items_age = new String[100];
        for (int i = 0; i < 100; i++) {
            items_age[i] = i + "";
        }

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mContext, R.layout.row_spn, items_age);
        adapter1.setDropDownViewResource(R.layout.row_spn_dropdown);
        mYear.setAdapter(adapter1);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // For event_detail the save entry is not shown at all.
        if (event_detail) {
            menu.clear();
        } else {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.setting_menu, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.save:
                // Saving is allowed only on the signed-in user's own profile: id 0 or an id equal
                // to the current user's.
                if (id == 0 || id == UserUtil.getCurrentUser().getId()) {
                    setLoadingViewVisible();
                    // Keeps the existing avatar id by default so a save without a new picture
                    // leaves the avatar as it was; getImgId overwrites it when an image was
                    // picked.
                    if (user != null && user.getAvatar() != null) {
                        mEditeUser.setAvatarId(Integer.valueOf(user.getAvatar().getId() + ""));
                    }
                    // With a picked image the save takes two steps: the upload runs first and
                    // saveUerInfo is called from its callback.
                    if (!url_list.isEmpty()) {
                        getImgId(url_list.get(0));
                    } else {
                        saveUerInfo();
                    }
                } else {
                    ToastHelper.showShortToast(MineSettingActivity.this, "不是当前用户不能编辑");
                }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Opens the pay-password setup screen directly, without the server check that isPassword does.
     */
    public void click(View view) {

        Intent intent = new Intent(this, PaySettingPasswordActivity.class);
        startActivity(intent);

    }

    @Override
    protected void initData() {

        if (id == 0) {
            getUserInfo();
        } else {

            getAuthorInfo(id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_photo:
                getPhoto();
                break;
            case R.id.person_header:
                getPhoto();
                break;
            case R.id.password:
                // A missing or empty password leads to phone binding; otherwise the
                // change-password screen opens.
                if (user.getPassword() == null || "".equals(user.getPassword())) {
                    UIControl.Common.startBindPhoneActivity(mContext);
                } else {
                    UIControl.Common.startMineChangePassword(mContext);
                }
                break;
            case R.id.pay_setting:
                isPassword();
                break;
        }
    }

    /**
     * 是否设置密码
     */
    private void isPassword() {
        // Asks the server whether a pay password exists, then opens the change screen if it does
        // or the setup screen if not; a failed request shows its error message.
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.PASSWORD, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle data) {
                int result = data.getInt("result");
                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) data.getSerializable("data");
                    if (baseResp.isOK()) {
                        HasPassword hasPassword = (HasPassword) baseResp.getData();
                        if (hasPassword.getHasPassword()) {
                            /** 修改支付密码 **/
                            Intent intent = new Intent(MineSettingActivity.this, MineChangePayPasswordActivity.class);
                            startActivity(intent);
                        } else {
                            /** 设置支付密码 **/
                            Intent intent = new Intent(MineSettingActivity.this, PaySettingPasswordActivity.class);
                            startActivity(intent);
                        }
                    }
                } else {
                    showErrorMsg(data);
                    setLoadingViewGone();
                }
            }
        }, mContext);
    }

    private void getPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 10001 is matched in onActivityResult to handle the chosen image.
        startActivityForResult(intent, 10001);
    }

    /**
     * Loads the signed-in user, stores it in both the user field and the UserUtil cache, and fills
     * the form; on failure an error view is shown whose click repeats this call.
     */
    private void getUserInfo() {
        setLoadingViewVisible();
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.GET_USER_INFO, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle data) {
                int result = data.getInt("result");
                setLoadingViewGone();
                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) data.getSerializable("data");
                    Object obj = baseResp.getData();
                    if (obj instanceof User) {
                        user = (User) obj;
                        UserUtil.setInstance(user);
                        showView(user);
                    }
                    setLoadingViewGone();
                } else {
                    showErrorMsg(data);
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
     * Sends the same GET_USER_INFO request as getUserInfo but only refreshes the user field and
     * the UserUtil cache without touching the views; it runs after a successful edit. Not to be
     * confused with saveUerInfo, which sends the edit.
     */
    private void saveUserInfo() {
        setLoadingViewVisible();
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.GET_USER_INFO, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle data) {
                int result = data.getInt("result");
                setLoadingViewGone();
                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) data.getSerializable("data");
                    Object obj = baseResp.getData();
                    if (obj instanceof User) {
                        user = (User) obj;
                        UserUtil.setInstance(user);
                    }
                    setLoadingViewGone();
                } else {
                    showErrorMsg(data);
                }
            }
        }, mContext);
    }

    /**
     * Loads another user by id and fills the form, but does not replace the UserUtil cache, so the
     * signed-in user stays cached; the retry on the error view reuses the same id.
     */
    private void getAuthorInfo(final long id) {
        setLoadingViewVisible();
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.GET_USER_BY_ID, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle data) {
                int result = data.getInt("result");
                setLoadingViewGone();
                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) data.getSerializable("data");
                    Object obj = baseResp.getData();
                    if (obj instanceof User) {
                        user = (User) obj;
                        showView(user);
                    }
                    setLoadingViewGone();
                } else {
                    showErrorMsg(data);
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
     * Copies the form into mEditeUser and sends EDIT_USER_INFO; on success it refreshes the cached
     * user, shows a toast, finishes and opens the home screen, on failure it shows the error.
     */
    private void saveUerInfo() {
        mEditeUser.setCity(mLocation.getText().toString());
        mEditeUser.setName(mUserName.getText().toString());
        mEditeUser.setSex(mSpinner.getSelectedItem().toString());

        // This local shadows the user field and reads the cached signed-in user, not a profile
        // loaded by id.
        User user = UserUtil.getCurrentUser();
        String bindphone = SharedPreferencesUtil.getInstance(mContext).getBindphone();
        // The phone is sent only when the stored bind-phone value is non-empty and not "0"; the
        // login name is what is sent as the phone.
        if (!TextUtils.isEmpty(bindphone) && !"0".equals(bindphone)) {
            mEditeUser.setPhone(user.getLoginName());
        }

        // Tags picked in this session replace the loaded tags. When none were picked, the loaded
        // tags in tagNames are sent.
        if (tagName_change.size() > 0) {
            mEditeUser.setTags(tagName_change);
        } else {
            mEditeUser.setTags(tagNames);
        }
        // The selected text is one of "0" to "99" from the adapter, so the parse yields the age
        // directly.
        if (mYear.getSelectedItem().toString() != null && !mYear.getSelectedItem().toString().equals("")) {
            mEditeUser.setAge(Integer.valueOf(mYear.getSelectedItem().toString()));
            LogUtil.d("BaseActivity", "mEditeUser.getAge()" + mEditeUser.getAge());
        }


        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.EDIT_USER_INFO, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle data) {
                int result = data.getInt("result");
                setLoadingViewGone();
                if (result == 0) {
                    // The refresh request is only started here; its callback updates UserUtil
                    // after this activity has already finished.
                    saveUserInfo();
                    ToastHelper.showShortToast(MineSettingActivity.this, "保存成功");
                    setLoadingViewGone();
                    finish();
                    UIControl.Common.startHomeActivity(MineSettingActivity.this);

                } else {
                    setLoadingViewGone();
                    showErrorMsg(data);
                }
            }
        }, mContext, mEditeUser);
    }

    /**
     * Only non-empty values overwrite a widget, so a blank name or city leaves the field as it
     * was.
     */
    private void showView(User user) {
        if (user.getName() != null && !"".equals(user.getName())) {
            mUserName.setText(user.getName());
            mUserName.setSelection(user.getName().length());
        }
        if (user.getSex() != null && !"".equals(user.getSex())) {
            if (user.getSex().equals("男")) {
                mSpinner.setSelection(0);
            } else {
                mSpinner.setSelection(1);
            }

        }
        if (user.getCity() != null && !"".equals(user.getCity())) {
            mLocation.setText(user.getCity());
        }
        if (user.getTags() != null) {
            // A copy is kept so the loaded tags can be sent back unchanged when none are picked.
            tagNames = new ArrayList<String>(user.getTags());
        }
        // An age of 0 leaves the spinner at its first item, which is also "0".
        if (user.getAge() != 0 && !"".equals(user.getAge()) && user.getAge() > -1 && user.getAge() < 101) {
            mYear.setSelection(user.getAge());
        }

        // Masks characters 3 to 6 of the phone. Example: "13812345678" gives middle "1234" and
        // shows "138****5678"; String.replace swaps every occurrence of that substring.
        String middle = "";
        if (!TextUtils.isEmpty(user.getPhone())) {
            middle = user.getPhone().substring(3, 7);
        }
        String phone = user.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            String num = phone.replace(middle, "****");
            phone_num.setText(num);
        }

        // Avatar priority: an uploaded avatar path resolved through ImageUtil, then a third-party
        // account icon, then the default picture.
        if ((user.getAvatar() != null) && (user.getAvatar().getPath() != null && !user.getAvatar().getPath().equals(""))) {
            getResources().getDrawable(R.drawable.ic_launcher);
            String url = ImageUtil.getImageAddress(user.getAvatar().getPath());
            Glide.with(mContext).load(url).centerCrop().into(mPhoto);

        } else if (user.getUser3rd() != null && user.getUser3rd().getIcon() != null) {
            Glide.with(mContext).load(user.getUser3rd().getIcon()).centerCrop().into(mPhoto);

        } else {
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
        // Tags come back as a list in "common_key". A non-empty list replaces tagName_change and
        // is shown joined with trailing commas, e.g. ["a","b"] shows "a,b,"; an empty list keeps
        // the earlier picks and shows the placeholder text.
        if (requestCode == 10002 && resultCode == RESULT_OK) {
            List<String> tags = (List<String>) data.getSerializableExtra("common_key");
            if (tags.size() > 0) {
                String names = "";
                tagName_change = new ArrayList<String>();
                for (String name : tags) {
                    names += name + ",";
                    tagName_change.add(name);
                }
                showLabs = tagName_change;
                mLab.setText(names);
            } else {
                mLab.setText("个性签名");
            }

        }
        if (10001 == requestCode && resultCode == RESULT_OK) {
            uri = data.getData();

            Log.i("tag", "uri:" + uri);
            // The last path segment becomes the upload file name, e.g. "/a/b/c.jpg" gives "c.jpg".
            String[] str = uri.getPath().split("/");
            mFile_name = str[str.length - 1];
            if (uri != null) {
                url = "";
                try {
                    // Resolves the content uri to a file path; an empty path shows an error toast
                    // and nothing is queued.
                    url = ImageUtil.uri2filePath(uri, mContext);
                    if (!TextUtils.isEmpty(url)) {
                        Bitmap bitmap = null;
                        try {
                            File file = new File(url);
                            bitmap = getimage(file.toString());
                            mPhoto.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastHelper.showShortToast(this, "图片出错");
                        }
                        // Only an image that decoded is queued, at index 0, so the most recent
                        // pick is the one uploaded on save.
                        if (bitmap != null) {
                            url_list.add(0, url);
                            LogUtil.i("tag", "bitmap:" + bitmap);
                        }
                    } else {
                        ToastHelper.showShortToast(this, "图片出错");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes in two passes: the first reads only the bounds, the second decodes with a sample
     * size that brings the longer side near 480 wide or 800 tall. Example: 3000x2000 gives
     * 3000/480 = 6 (truncated); 1200x1600 gives 1600/800 = 2; a square image matches neither
     * branch and keeps 1.
     */
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();

        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        // Guards the sample size, which must be at least 1 for a plain decode.
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;

        //重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        return compressImage(bitmap);//压缩好比例大小后再进行质量压缩
    }

    /**
     * Re-encodes as JPEG at quality 100, then lowers quality by 10 per pass until the size in
     * whole KB is at most 100, and decodes the bytes back. Integer division means 103,423 bytes
     * (100 KB) stops the loop while 103,424 bytes (101 KB) continues.
     */
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中

        int options = 100;
        Log.i("MineSetting", (baos.toByteArray().length) + "");
        while (baos.toByteArray().length / 1024 > 100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            options -= 10;//每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中

        }
        Log.i("MineSetting", (baos.toByteArray().length) + "");
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
    }

    /**
     * Returns the byte count reported by available() for an existing file; a missing file is
     * created empty and 0 is returned.
     */
    public long longgetFileSizes(File f) throws Exception//取得文件大小
    {
        long s = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            try {
                s = fis.available();
            } finally {
                fis.close();
            }
        } else {
            f.createNewFile();
            System.out.println("文件不存在");
        }
        return s;
    }

    /**
     * Uploads the picked file with mFile_name as its name. On success the returned image id
     * becomes the avatar id and saveUerInfo continues the save, which hides the loading view when
     * it finishes; on failure the loading view is hidden and the error shown.
     */
    private void getImgId(String url) {
        setLoadingViewVisible();
        File mFile = new File(url);
        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.UP_LOADIMG, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle data) {
                int result = data.getInt("result");

                if (result == 0) {
                    ResponseImpl baseResp = (ResponseImpl) data.getSerializable("data");
                    Object obj = baseResp.getData();
                    if (obj instanceof Img) {
                        Img img = (Img) obj;


                        LogUtil.d("BaseActivity", "图片上传成功");

                        mEditeUser.setAvatarId(Integer.valueOf(img.getId().toString()));
                        saveUerInfo();

                    }
                } else {
                    setLoadingViewGone();
                    showErrorMsg(data);
                }
            }
        }, mContext, mFile, mFile_name);
    }

}
