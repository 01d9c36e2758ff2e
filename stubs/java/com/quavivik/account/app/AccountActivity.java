package com.quavivik.account.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.account.R;
import com.quavivik.account.SelectAvatarActivity;
import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.AccountOption;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsinterface.common.request.HSAPIPostRequest;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSAPIClient;

/**
 * Stand-in for the sign-in service's screens (an outside service, not rebuilt), reached by the
 * action AccountHammer.ACTION_ACCOUNT. A guest signs in with a user name, which the service's
 * login (POST /passport/login on its host) answers with the user and a token; the user is then
 * stored by AccountHammer. A signed-in user sees the account and may sign out, and change the
 * avatar (the app's avatar picker) where the option shows the avatar.
 */
public class AccountActivity extends Activity {

    static final String PASSPORT_HOST = "https://pass.example";

    /** The login answer: the user and the token. */
    public static class LoginResult extends BaseRequestSingleData<LoginResult.User> {
        public static class User {
            long id;
            String name;
            String avatar;
            String token;
        }
    }

    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        setContentView(root);
        show();
    }

    private void show() {
        root.removeAllViews();
        final AccountHammer account = AccountHammer.getInstance();
        TextView title = new TextView(this);
        title.setTextSize(18);
        root.addView(title);
        Button button = new Button(this);
        if (account.isLoginIn()) {
            setTitle("账号");
            title.setText(account.getUserName() + "（ID " + account.getUserId() + "）");
            AccountOption option = (AccountOption) getIntent().getSerializableExtra(AccountHammer.EXTRA_OPTION);
            if (option != null && option.isShowAvatar()) {
                Button avatar = new Button(this);
                avatar.setId(R.id.change_avatar);
                avatar.setText(R.string.change_avatar);
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectAvatarActivity.start(AccountActivity.this);
                    }
                });
                root.addView(avatar);
            }
            button.setText("退出登录");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    account.logout();
                    show();
                }
            });
        } else {
            setTitle("登录");
            title.setText("登录");
            final EditText name = new EditText(this);
            name.setHint("用户名");
            root.addView(name);
            button.setText("登录");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login(name.getText().toString());
                }
            });
        }
        root.addView(button);
    }

    private void login(String name) {
        HSAPIPostRequest request = new HSAPIPostRequest(PASSPORT_HOST, "/passport/login", null);
        request.addQueryParam("name", name);
        HSAPIClient.request(request, LoginResult.class, new HSAPICallback<LoginResult>() {
            @Override
            public void onRequestSuccess(LoginResult result, int statusCode) {
                LoginResult.User user = result.getData();
                AccountHammer.getInstance().login(new UserInfo(user.id, user.name, user.avatar), user.token);
                finish();
            }

            @Override
            public boolean onRequestFail(LoginResult result, int statusCode) {
                Toast.makeText(AccountActivity.this, result != null && result.getMessage() != null ? result.getMessage() : "登录失败", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }
}
