/*
 * Settings screen offering cache clearing and logout, each behind a confirm dialog. initPageView
 * works out the size of Glide's photo cache directory once, summing it recursively with
 * getFolderSize and formatting it with getFormatSize, and shows the result as a subtitle.
 * Confirming the cache clear runs Glide's clearDiskCache on a new thread and sets the subtitle to
 * a fixed zero text straight away, without measuring again. Confirming logout clears UserConfig,
 * opens MainActivity and finishes this screen.
 */
package cn.fennedex.mom.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.mars.framework.base.BaseActivity;
import cn.fennedex.mom.R;
import cn.fennedex.mom.config.UserConfig;
import cn.fennedex.mom.ui.MainActivity;
import cn.fennedex.mom.view.MomDialog;
import cn.fennedex.mom.view.TableView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;

/**
 * “设置”界面
 *
 */
public class SettingActivity extends BaseActivity
{

    /**
     * Formatted size, used only for the subtitle set in initPageView.
     */
    private String size;

    private Button mQuitBtn;

    private TableView mSettingsCacheTv;

    @Override
    protected int initPageLayoutID()
    {
        return R.layout.me_setting_activity;
    }

    @Override
    protected void initPageView()
    {
        mQuitBtn = (Button) findViewById(R.id.quit);
        mSettingsCacheTv = (TableView) findViewById(R.id.settings_cache);
        // Computed once when the view is built; later the subtitle changes only to the fixed text
        // set after clearing.
        size = getFormatSize(getFolderSize(Glide.getPhotoCacheDir(this)));
        mSettingsCacheTv.setSubtitle(size);
    }

    @Override
    protected void initPageViewListener()
    {
        mQuitBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MomDialog dialog = new MomDialog();
                dialog.setShowTitle(true);
                dialog.setTitle(getResources().getString(R.string.dialog_title));
                dialog.setContent(getResources().getString(R.string.me_quit_hint));
                dialog.setListener(new MomDialog.QCDialogListener()
                {
                    @Override
                    public void onLeftBtnClick()
                    {

                    }

                    @Override
                    public void onRightBtnClick()
                    {
                        doQuit();
                    }
                });
                dialog.show(getSupportFragmentManager(), SettingActivity.class.getSimpleName());

            }
        });

        mSettingsCacheTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MomDialog dialog = new MomDialog();
                dialog.setShowTitle(true);
                dialog.setTitle(getResources().getString(R.string.dialog_title));
                dialog.setContent("确定要清除缓存?");
                dialog.setListener(new MomDialog.QCDialogListener()
                {
                    @Override
                    public void onLeftBtnClick()
                    {

                    }

                    @Override
                    public void onRightBtnClick()
                    {
                        // Glide requires clearDiskCache to run off the main thread, hence the
                        // separate thread.
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Glide.get(context).clearDiskCache();
                            }
                        }).start();
                        // Set immediately, before the background clear has finished, and not
                        // recomputed from the directory.
                        mSettingsCacheTv.setSubtitle("0M");
                    }
                });
                dialog.show(getSupportFragmentManager(), SettingActivity.class.getSimpleName());
            }
        });
    }

    /**
     * 退出当前登录用户
     */
    private void doQuit()
    {
        // The stored user is cleared before MainActivity starts, so the main screen opens in the
        // logged-out state.
        UserConfig.getInstance().clear();
        startActivity(MainActivity.class);
        finish();
    }

    @Override
    protected void process(Bundle savedInstanceState)
    {

    }

    /*
      * 取得文件夹大小
      */
    public static long getFolderSize(File file)
    {

        // Sums file lengths recursively; a directory with files of 100 and 200 bytes and a
        // subfolder holding 50 bytes gives 350. Any exception is caught and whatever was summed so
        // far is returned.
        long size = 0;
        try
        {
            // listFiles returns null for a non-directory or an unreadable path; reading length
            // then throws NullPointerException, which is caught, so such a path counts as 0.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++)
            {
                if (fileList[i].isDirectory())
                {
                    // Recursion depth follows the directory nesting depth.
                    size = size + getFolderSize(fileList[i]);
                } else
                {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return size;
    }


    /**
     * 格式化单位
     */
    public static String getFormatSize(double size)
    {
        // Each tier divides by 1024 and stops at the first unit under 1; for example 1536 bytes
        // gives 1.5 KB, printed as "1.50KB".
        double kiloByte = size / 1024;
        if (kiloByte < 1)
        {
            // No rounding here: 512 bytes prints the double as "512.0Byte(s)".
            return size + "Byte(s)";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1)
        {
            // Going through Double.toString rounds the printed decimal rather than the exact
            // binary value: 2.345 becomes "2.35", whereas the double constructor would round
            // 2.34499… down to "2.34".
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1)
        {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            // For example 5,242,880 bytes gives 5120 KB, then 5 MB, printed as "5.00MB".
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1)
        {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // Unlike the tiers above, this uses the double constructor, so rounding works on the exact
        // binary value of teraBytes.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
