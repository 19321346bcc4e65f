/*
 * Edits the current user's profile: name, header image, birthday, gender, height, weight and step
 * length. initBaseInfo copies the user into the activity's fields; each row opens a dialog
 * fragment seeded from its field, and the dialog's callback stores the choice in the field and
 * redraws that row. Height and step length are held in centimetres and weight in kilograms; only
 * the shown text converts when the unit setting is non-zero. Confirm calls saveInfo, which copies
 * the fields back into the user, stores it and sends a sync command to the band; cancel discards
 * the fields.
 */
package com.jaldano.getfit.ui.cfg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldano.getfit.GetFit;
import com.jaldano.getfit.R;
import com.jaldano.getfit.ble.BleCmd;
import com.jaldano.getfit.db.UserDao;
import com.jaldano.getfit.db.bean.User;
import com.jaldano.getfit.db.share.EnvShare;
import com.jaldano.getfit.ui.dev.CameraActivity;
import com.jaldano.getfit.utils.InputTextWatcher;

import java.io.File;
import java.math.BigInteger;

import org.zenvero.ble.core.BLEHandler;
import org.zenvero.library.base.AbsActivity;
import org.zenvero.library.utils.Base64Util;
import org.zenvero.library.utils.BmpUtil;
import org.zenvero.library.utils.DateUtil;
import org.zenvero.library.utils.FileLoaderUtil;
import org.zenvero.library.utils.LogUtil;
import org.zenvero.library.widget.CircleImage;

/**
 * 用户设置页面
 *
 */
public class UsercfgActivity extends AbsActivity implements View.OnClickListener,
        BirDialogFragment.OnBirthdayChooseListener, GenderDialogFragment.OnGenderChooseListener,
        HeightDialogFragment.OnHeightChooseListener, WeightDialogFragment.OnWeightChooseListener,
        SteplenDialogFragment.OnSteplenChooseListener {
    /**
     * onActivityResult compares against these codes to tell an album pick from a camera capture.
     */
    public static final int REQUEST_CODE_PHOTO_ALBUM = 10001,
            REQUEST_CODE_CAMERA_CAPTURE = 10002; // photo req code

    /**
     * Being static final, the path and its timestamp are fixed once when the class loads, so every
     * camera result in this process is read from the same file name.
     */
    public static final String IMG_PATH = CameraActivity.getPhotoDir()
            + File.separator + DateUtil.getCurrentTime() + ".jpg";

    private TextView txtTitle, txtLeft, txtRight, txtName;
    private CircleImage imgHeader;
    private UserCfgEdit cfgEditName;
    private UserCfg cfgBir, cfgGender, cfgHeight, cfgWeight, cfgSteplen;
    private Bitmap bmpHeader; // user Head
    /**
     * Working copies of the profile, filled by initBaseInfo and the dialog callbacks and written
     * to the user only in saveInfo; without a current user they stay 0 and name stays null.
     */
    private int year, month, day, gender, height, weight, steplen;
    private String name;
    EnvShare share;
    /**
     * Tapping the header image opens ImageDialogFragment to choose a new picture.
     */
    private View.OnClickListener imgClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ImageDialogFragment dialog = new ImageDialogFragment();
            dialog.show(getSupportFragmentManager(), null);
        }
    };
    /*
     * 输入框填充文本监听
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Mirrors every edit of the name box into the name label shown by the header image.
            txtName.setText(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /*
     * 页面左右两个按钮的点击事件
     */
    private View.OnClickListener titleOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both title buttons close the page; only the right one saves first, so cancel drops
            // every pending change.
            if (v == txtRight) {
                saveInfo();
            }
            onBackPressed();
        }
    };

    /**
     * 找到对应的设置项
     */
    private void assignViews() {
        // txtTitle
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtLeft = (TextView) findViewById(R.id.txtLeft);
        txtRight = (TextView) findViewById(R.id.txtRight);

        imgHeader = (CircleImage) findViewById(R.id.imgHeader);
        txtName = (TextView) findViewById(R.id.txtName);
        cfgEditName = new UserCfgEdit(findViewById(R.id.viewCfgName));

        cfgBir = new UserCfg(findViewById(R.id.viewCfgBir));
        cfgGender = new UserCfg(findViewById(R.id.viewCfgGender));
        cfgHeight = new UserCfg(findViewById(R.id.viewCfgHeight));
        cfgWeight = new UserCfg(findViewById(R.id.viewCfgWeight));
        cfgSteplen = new UserCfg(findViewById(R.id.viewCfgSteplen));

        share = new EnvShare(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercfg);
        assignViews();
        bindEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bmpHeader != null)
            bmpHeader.recycle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the header unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PHOTO_ALBUM) { // 相册
                Uri uri = data.getData();
                // FileLoaderUtil turns the content Uri into a file path; a null path keeps the
                // current header.
                String path = FileLoaderUtil.getPath(this, uri);
                showHeaderImage(path);
            }
            if (requestCode == REQUEST_CODE_CAMERA_CAPTURE) { // 相机
                showHeaderImage(IMG_PATH);
            }
        }

    }


    /**
     * 显示已选择的图像 100 * 100 * 4 = 40KByte
     *
     * @param path path
     */
    private void showHeaderImage(String path) {
        // The old bitmap is recycled only once the new one is shown; if the load fails the header
        // keeps the old one.
        Bitmap old = bmpHeader;
        if (path == null) {
            bmpHeader = null;
        } else {
            // A null path and a failed load both end up in the else branch below, which restores
            // the old bitmap.
            bmpHeader = BmpUtil.getSolidSizeByPath(path, 100, 100);
        }

        if (bmpHeader != null) {
            // The new bitmap is shown before the old one is recycled, so the image view is never
            // left drawing a recycled bitmap.
            imgHeader.setImageBitmap(bmpHeader);
            if (old != null) {
                old.recycle();
            }
        } else {
            bmpHeader = old;
        }
    }

    /**
     * 绑定事件
     */
    @Override
    protected void bindEvent() {
        // Runs first so the name, header bitmap and number fields are filled before the rows below
        // are drawn.
        initBaseInfo();

        txtTitle.setText(R.string.user_info);
        txtLeft.setText(R.string.cancel);
        txtRight.setText(R.string.confirm);
        // edit
        cfgEditName.setCfgTitle(getString(R.string.user_name) + ":");
        // The name goes into the edit box before any watcher is added, so the label has to be set
        // by hand on the next line.
        cfgEditName.setEditCfgContent(name);
        txtName.setText(name);
        if (bmpHeader != null) {
            imgHeader.setImageBitmap(bmpHeader);
        }
        // bind data
        // bir
        cfgBir.setCfgTitle(getString(R.string.birthday_space) + ":");
        // Each setX call draws its row from the field; with no user this shows 0-0-0 for the
        // birthday and the women label for gender.
        setBirthday();
        // gender
        cfgGender.setCfgTitle(getString(R.string.gender_space) + ":");
        setGender();
        // height
        cfgHeight.setCfgTitle(getString(R.string.height_space) + ":");
        setHeight();
        // weight
        cfgWeight.setCfgTitle(getString(R.string.weight_space) + ":");
        setWeight();
        // steplen
        cfgSteplen.setCfgTitle(getString(R.string.step_len_space) + ":");
        setSteplen();

        // Limits or checks name input; the watcher keeps the name label in step.
        cfgEditName.editCfgContent.addTextChangedListener(new InputTextWatcher(cfgEditName.editCfgContent));
        cfgEditName.editCfgContent.addTextChangedListener(watcher);
        // event bind
        // tag
        cfgBir.setTag(1);
        // Tags 1 to 5, from the birthday row down, are the cases onClick switches on.
        cfgGender.setTag(2);
        cfgHeight.setTag(3);
        cfgWeight.setTag(4);
        cfgSteplen.setTag(5);
        // event
        cfgBir.setOnClickListener(this);
        cfgGender.setOnClickListener(this);
        cfgHeight.setOnClickListener(this);
        cfgWeight.setOnClickListener(this);
        cfgSteplen.setOnClickListener(this);
        imgHeader.setOnClickListener(imgClick);
        txtLeft.setOnClickListener(titleOnClick);
        txtRight.setOnClickListener(titleOnClick);
    }

    private void initBaseInfo() {
        User user = GetFit.get().getCurrentUser();
        if (user != null) {
            // Fields are overwritten only when a user exists; otherwise they keep their defaults.
            name = user.getUserName();
            year = user.getBirYear();
            month = user.getBirMonth();
            day = user.getBirDay();
            gender = user.getGender();
            height = user.getHeight();
            weight = user.getWeight();
            steplen = user.getStepLen();
            if (user.getUserHead() != null) {
                // The stored header is a Base64 string decoded back into a bitmap.
                bmpHeader = Base64Util.decode2Bitmap(user.getUserHead());
            }
        }

    }

    private void saveInfo() {
        User user = GetFit.get().getCurrentUser();
        if (user == null) {
            // With no current user a new one is made through GetFit, so confirm always ends with a
            // stored profile.
            user = GetFit.get().newUser();
        }
        //设置姓名
        name = cfgEditName.getCfgContent();
        // The name is taken from the edit box at save time, not from earlier input, and is also
        // written to EnvShare.
        user.setUserName(name);
        share.setGetfitUser(name);
        //生日
        user.setBirYear(year);
        user.setBirMonth(month);
        user.setBirDay(day);
        //性别
        user.setGender(gender);
        //身高
        user.setHeight(height);
        //体重
        user.setWeight(weight);
        //步长
        user.setStepLen(steplen);
        //头像
        if (bmpHeader != null) {
            // When no bitmap is held, the user's stored header is left as it was.
            user.setUserHead(Base64Util.encrypt2String(bmpHeader));
        }

        // The user is saved through GetFit, then its database row is updated by ID.
        GetFit.get().saveUser();
        UserDao dao = new UserDao(this);
        dao.updateByID(user);

        // These locals shadow the fields and are read back from the user just filled.
        int height = user.getHeight();
        int weight = user.getWeight();
        // The device receives the step length chosen by the user, as SyscfgActivity sends it.
        int steplen = user.getStepLen();
        EnvShare share = new EnvShare(this);
        boolean is24HourMode = DateFormat.is24HourFormat(this);
        // Flags follow SyscfgActivity: a unit or temperature setting of 0 sends 0 and any other
        // value 1; a 24-hour clock sends 0 and a 12-hour clock 1.
        byte[] cmd = BleCmd.get().getSyncUser(height,
                weight, steplen, share.getUnitCfg() == 0 ? 0 : 1,
                is24HourMode ? 0 : 1,
                share.getTCfg() == 0 ? 0 : 1);
        LogUtil.e("同步个人信息:" + new BigInteger(cmd).toString(16));
        Log.e("刷新", height + " " + weight);
        BLEHandler.get().sendCMD(cmd);
    }

    @Override
    public void onClick(View v) {
        // Each row's dialog starts from the current field; the height and weight dialogs also
        // receive the unit setting.
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 1:
                BirDialogFragment birDialogFragment = new BirDialogFragment();
                birDialogFragment.setBirDate(year, month, day);
                birDialogFragment.setOnBirthdayChooseListener(this);
                birDialogFragment.show(getSupportFragmentManager(), null);
                break;
            case 2:
                GenderDialogFragment genderDialogFragment = new GenderDialogFragment();
                genderDialogFragment.setGender(gender);
                genderDialogFragment.setOnGenderChooseListener(this);
                genderDialogFragment.show(getSupportFragmentManager(), null);
                break;
            case 3:
                HeightDialogFragment heightDialogFragment = new HeightDialogFragment();
                heightDialogFragment.setHeight(height, share.getUnitCfg());
                heightDialogFragment.setOnHeightChooseListener(this);
                heightDialogFragment.show(getSupportFragmentManager(), null);
                break;
            case 4:
                WeightDialogFragment weightDialogFragment = new WeightDialogFragment();
                weightDialogFragment.setWeight(weight, share.getUnitCfg());
                weightDialogFragment.setOnWeightChooseListener(this);
                weightDialogFragment.show(getSupportFragmentManager(), null);
                break;
            case 5:
                SteplenDialogFragment steplenDialogFragment = new SteplenDialogFragment();
                steplenDialogFragment.setSteplen(steplen);
                steplenDialogFragment.setOnSteplenChooseListener(this);
                steplenDialogFragment.show(getSupportFragmentManager(), null);
                break;
        }
    }

    @Override
    public void onBirthday(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        setBirthday();
    }

    private void setBirthday() {
        // No zero padding is added, so 1990, 3 and 7 show as 1990-3-7.
        cfgBir.setCfgContent(year + "-" + month + "-" + day);
    }

    @Override
    public void onGender(int gender) {
        this.gender = gender;
        setGender();
    }

    private void setGender() {
        // Gender 1 shows the men label; any other value, 0 included, shows women.
        cfgGender.setCfgContent(gender == 1 ? getString(R.string.men)
                : getString(R.string.women));
    }

    @Override
    public void onHeight(int height) {
        this.height = height;
        System.out.println("高" + height);
        setHeight();
    }

    private void setHeight() {
        // Height stays in centimetres and only the text converts. Dividing by 30.5, multiplying by
        // 100, rounding to a long, casting to double and dividing by 100 keeps two decimals: 170
        // gives 5.5737..., then 557.37, then 557, then 5.57. Without the cast, the long division
        // would drop the decimals.
        if (share.getUnitCfg() == 0) {
            cfgHeight.setCfgContent(height + getString(R.string.unit_cm));
        } else {
            // 厘米 转 英尺
            cfgHeight.setCfgContent(
                    (double)
                            Math.round((double) height / 30.5 * 100) / 100

                            + getString(R.string.unit_feet));
        }
    }

    @Override
    public void onWeight(int weight) {
        this.weight = weight;
        setWeight();
    }

    private void setWeight() {
        // Weight stays in kilograms; the pound text uses the same two-decimal rounding with a
        // factor of 2.21: 70 gives 154.7, then 15470, then 154.7.
        if (share.getUnitCfg() == 0) {
            cfgWeight.setCfgContent(weight + getString(R.string.unit_kg));
        } else {
            // kg 转换 pound
            cfgWeight.setCfgContent((double) Math
                    .round((double) weight * 2.21 * 100) / 100
                    + getString(R.string.unit_pound));
        }
    }

    @Override
    public void onSteplen(int len) {
        this.steplen = len;
        setSteplen();
    }

    private void setSteplen() {
        // Same conversion as height: 70 gives 2.2950..., then 229.51, which rounds to 230 and
        // shows as 2.3.
        if (share.getUnitCfg() == 0) {
            cfgSteplen.setCfgContent(steplen + getString(R.string.unit_cm));
        } else {
            // 厘米 转 英尺
            cfgSteplen.setCfgContent(
                    (double)
                            Math.round((double) steplen / 30.5 * 100) / 100
                            + getString(R.string.unit_feet));
        }
    }

    /**
     * Binds one profile row; the tag and click listener go on its root so onClick can tell the
     * rows apart.
     */
    private class UserCfg {
        public View rootView;
        public TextView txtCfgTitle, txtCfgContent;

        public UserCfg(View view) {
            this.rootView = view;
            txtCfgTitle = (TextView) rootView.findViewById(R.id.txtCfgTitle);
            txtCfgContent = (TextView) rootView
                    .findViewById(R.id.txtCfgContent);
        }

        /**
         * 设置 配置标题
         *
         * @param title title
         */
        public void setCfgTitle(String title) {
            txtCfgTitle.setText(title);
        }

        /**
         * 设置内容
         *
         * @param content content
         */
        public void setCfgContent(String content) {
            txtCfgContent.setText(content);
        }

        /**
         * 设置标签
         *
         * @param tag tag
         */
        public void setTag(int tag) {
            rootView.setTag(tag);
        }

        /**
         * 设置View点击事件
         *
         * @param listener listener
         */
        public void setOnClickListener(View.OnClickListener listener) {
            rootView.setOnClickListener(listener);
        }

    }

    /**
     * The name row, with an EditText in place of the content label; saveInfo reads its text
     * through getCfgContent.
     */
    private class UserCfgEdit {
        public View rootView;
        public TextView txtCfgTitle;
        public EditText editCfgContent;

        public UserCfgEdit(View view) {
            this.rootView = view;
            txtCfgTitle = (TextView) rootView.findViewById(R.id.txtCfgTitle);
            editCfgContent = (EditText) rootView.findViewById(R.id.editCfgContent);
        }

        /**
         * 设置 Edit 配置标题
         *
         * @param title title
         */
        public void setCfgTitle(String title) {
            txtCfgTitle.setText(title);
        }

        /**
         * 设置Edit内容
         *
         * @param content content
         */
        public void setEditCfgContent(String content) {
            editCfgContent.setText(content);
        }

        public String getCfgContent() {
            return editCfgContent.getText().toString();
        }


    }
}
