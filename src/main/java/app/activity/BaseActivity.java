package app.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The app's AppCompat base of its activities; dialogs, editors and launchers take the hosting activity as this type. */
public abstract class BaseActivity extends AppCompatActivity {
}
