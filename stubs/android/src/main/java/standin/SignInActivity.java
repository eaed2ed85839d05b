// Stand-in for Google's account chooser / sign-in screen: asks for an e-mail and a name, returns them as extras.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Returns RESULT_OK with extras "email" and "name"; Back returns RESULT_CANCELED without data. */
public class SignInActivity extends Activity {
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_NAME = "name";

    private EditText emailField;
    private EditText nameField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Sign in with Google (stand-in)");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        emailField = new EditText(this);
        emailField.setHint("E-mail");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        nameField = new EditText(this);
        nameField.setHint("Name");
        nameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        Button okButton = new Button(this);
        okButton.setText("OK");
        okButton.setOnClickListener(v -> submit());

        layout.addView(emailField);
        layout.addView(nameField);
        layout.addView(okButton);
        setContentView(layout);
    }

    private void submit() {
        String email = emailField.getText().toString().trim();
        int at = email.indexOf('@');
        // Any text with something on both sides of '@' is accepted, and neither a password nor an
        // existing account is checked, unlike Google's sign-in, which authenticates an account.
        if (at <= 0 || at == email.length() - 1) {
            emailField.setError("Enter an e-mail address");
            return;
        }
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_NAME, nameField.getText().toString().trim()));
        finish();
    }
}
