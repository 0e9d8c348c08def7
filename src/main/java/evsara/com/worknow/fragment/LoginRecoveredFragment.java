/*
 * Shows a post-recovery screen with one button that returns the user to login. onAttach casts the
 * host activity to ReturnToLoginButtonListener and stores it, and a tap on the button is forwarded
 * to that stored callback.
 */
package evsara.com.worknow.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.evsara.sgcore.view.util.Views;

import evsara.com.worknow.R;

public class LoginRecoveredFragment extends Fragment implements View.OnClickListener {

    private ReturnToLoginButtonListener loginActivityCallback;

    @Override
    public void onClick(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_login_recovered, container, false);

        Button returnToLogin = Views.find(rootView, R.id.button_login_recovered_return);
        returnToLogin.setOnClickListener(v -> onReturnToLoginClicked());

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast runs at attach time, so a host that does not implement the listener fails
            // here, before any click could reach the callback.
            loginActivityCallback = (ReturnToLoginButtonListener) activity;
        } catch (ClassCastException e) {
            // The cast failure is rethrown with a message that names the offending activity.
            throw new ClassCastException(activity.toString() + " must implement ReturnToLoginButtonListener");
        }
    }

    private void onReturnToLoginClicked() {
        loginActivityCallback.onReturnToLoginButtonClicked();
    }

    /**
     * The contract the host activity must implement; its single method is called once for each tap
     * on the return button.
     */
    public interface ReturnToLoginButtonListener {
        void onReturnToLoginButtonClicked();
    }
}
