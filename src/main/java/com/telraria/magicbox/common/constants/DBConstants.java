package com.telraria.magicbox.common.constants;

import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.database.SqliteHandler;

/**
 * The products database handler shared by all callers, opened on first use of this class.
 */
public class DBConstants {
    public static SqliteHandler dbHelper = SqliteHandler.getInstance(MagicBoxApp.appContext);
}
