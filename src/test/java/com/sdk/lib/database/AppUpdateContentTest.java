/*
 * The test adds the same package at version 3 and then at version 4. It expects a single row
 * holding version 4, read back with item view type -1006. isUpdate answers true for the stored
 * version and false for the older one.
 */
package com.sdk.lib.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.download.database.DbProvider;
import com.sdk.lib.ui.abs.bean.AbsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The update list (t_update of the download provider): an app added twice keeps one row, read back as an AppBean.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateContentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void addedUpdateIsReadBackOncePerPackage() {
        // The provider is registered under its authority before AppUpdateContent queries it.
        Robolectric.setupContentProvider(DbProvider.class, "com.android.app.database.sdk.download");
        AppUpdateContent.addItem(app, bean(3));
        AppUpdateContent.addItem(app, bean(4));

        List<AbsBean> items = AppUpdateContent.getItems(app, -1006);

        assertEquals(1, items.size());
        AppBean item = (AppBean) items.get(0);
        assertEquals("com.standin.racing", item.getPackageName());
        assertEquals(4, item.getVersionCode());
        assertEquals(-1006, item.getItemViewType());
        // True only for the version that is stored, 4; the older 3 gives false.
        assertTrue(AppUpdateContent.isUpdate(app, bean(4)));
        assertFalse(AppUpdateContent.isUpdate(app, bean(3)));
    }

    private static AppBean bean(int versionCode) {
        AppBean bean = new AppBean();
        bean.setPackageName("com.standin.racing");
        bean.setTitle("Racing");
        bean.setVersionCode(versionCode);
        return bean;
    }
}
