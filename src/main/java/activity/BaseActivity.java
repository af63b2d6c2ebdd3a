package activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's base activity: the splash, main and gallery screens extend it, and MenuDialog is
 * handed one.
 */
public class BaseActivity extends AppCompatActivity {
}
