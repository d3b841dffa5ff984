package com.zenbevo.android.apps.sqliteviewer;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity for this app
 */
public class BaseActivity extends AppCompatActivity
{
}
