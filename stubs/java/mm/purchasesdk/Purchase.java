// Stand-in for the China Mobile MM billing SDK (mm.purchasesdk.Purchase), which cannot be had here.
// There is no billing server: every order is answered unpaid. Only a test's own call to
// answerNextOrderPaid() makes the next answer paid (code 102, which the game takes as paid).
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int ORDER_UNPAID = 401;

	private static Purchase instance;
	private static boolean nextPaid;
	private String appId;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/** For tests only: the next order is answered paid. */
	public static synchronized void answerNextOrderPaid() {
		nextPaid = true;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String payCode, OnPurchaseListener listener) {
		int code;
		synchronized (Purchase.class) {
			code = nextPaid ? ORDER_OK : ORDER_UNPAID;
			nextPaid = false;
		}
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", payCode);
		listener.onBillingFinish(code, result);
	}

	public static String getReason(int code) {
		return code == ORDER_OK ? "paid" : "not paid (code " + code + ")";
	}
}
