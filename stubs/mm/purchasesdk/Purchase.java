// Stand-in for China Mobile's MM billing SDK, which no registry serves and which is not rebuilt here.
// It charges nothing: every order is answered unpaid.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {

    private static final int INIT_DONE = 100;
    private static final int UNPAID = 401;
    private static final Purchase instance = new Purchase();

    public static Purchase getInstance() {
        return instance;
    }

    public static String getReason(int code) {
        return code == UNPAID ? "not paid: billing stand-in" : "code " + code;
    }

    public void setAppInfo(String appId, String appKey) throws Exception {
    }

    public void init(Context context, OnPurchaseListener listener) throws Exception {
        listener.onInitFinish(INIT_DONE);
    }

    public void order(Context context, String paycode, OnPurchaseListener listener) {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("paycode", paycode);
        listener.onBillingFinish(UNPAID, info);
    }
}
