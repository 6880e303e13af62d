package com.jalvadex.yaponskie_svechi;

import android.support.v7.app.AppCompatActivity;

/**
 * Screen of the drawer's "all" item. Its list is not part of this code: it shows its own title.
 */
public class MainListActivity extends AppCompatActivity {
}
