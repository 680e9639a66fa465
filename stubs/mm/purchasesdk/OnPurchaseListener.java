// Stand-in for the callback interface of China Mobile's MM billing SDK, which no registry serves.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {

    void onAfterApply();

    void onAfterDownload();

    void onBeforeApply();

    void onBeforeDownload();

    void onBillingFinish(int code, HashMap info);

    void onInitFinish(int code);

    void onQueryFinish(int code, HashMap info);

    void onUnsubscribeFinish(int code);
}
