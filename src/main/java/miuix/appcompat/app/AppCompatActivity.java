package miuix.appcompat.app;

/**
 * The UI library's activity base, over androidx's AppCompatActivity.
 */
public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
