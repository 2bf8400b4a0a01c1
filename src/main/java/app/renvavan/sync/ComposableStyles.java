/*
 * Holds fourteen constants, each an a0.d_2 built once when the class is first loaded from a fixed
 * int, false, and one singleton lambda. Ten wrap WalletActionLambda entries, named for Gmail and
 * dialog actions, and four wrap OfferScreenContent2 entries, named for Gmail prompt texts. Callers
 * read the static fields directly and nothing is rebuilt later.
 */
package app.renvavan.sync;

/**
 * Abstract with only static fields, so it serves purely as a holder; the static block runs on the
 * first access to any field, and all fourteen are set together then.
 */
public abstract class ComposableStyles {
    public static final a0.d_2 styleA;
    public static final a0.d_2 styleB;
    public static final a0.d_2 styleC;
    public static final a0.d_2 styleD;
    public static final a0.d_2 styleE;
    public static final a0.d_2 styleF;
    public static final a0.d_2 styleG;
    public static final a0.d_2 styleH;
    public static final a0.d_2 styleI;
    public static final a0.d_2 styleJ;
    public static final a0.d_2 styleK;
    public static final a0.d_2 styleL;
    public static final a0.d_2 styleM;
    public static final a0.d_2 styleN;

    static {
        // Each pair reads the singleton into a local and then passes it; every constructor call
        // gets a different int, and all fourteen pass false as the middle argument.
        WalletActionLambda connectGmail = WalletActionLambda.connectGmail;
        styleA = new a0.d_2(1025380956, false, connectGmail);
        WalletActionLambda checkSkippedEmail = WalletActionLambda.checkSkippedEmail;
        styleB = new a0.d_2(-545436605, false, checkSkippedEmail);
        WalletActionLambda reconnectGmail = WalletActionLambda.reconnectGmail;
        styleC = new a0.d_2(-1380325192, false, reconnectGmail);
        WalletActionLambda scanGmailNow = WalletActionLambda.scanGmailNow;
        styleD = new a0.d_2(1198481731, false, scanGmailNow);
        WalletActionLambda disconnectGmail = WalletActionLambda.disconnectGmail;
        styleE = new a0.d_2(1356269042, false, disconnectGmail);
        WalletActionLambda continueToGoogle = WalletActionLambda.continueToGoogle;
        styleF = new a0.d_2(1494483676, false, continueToGoogle);
        WalletActionLambda notNow = WalletActionLambda.notNow;
        styleG = new a0.d_2(401848474, false, notNow);
        // The lambda type changes between fields here: styleH, styleI, styleM and styleN take
        // OfferScreenContent2 singletons, and the other ten take WalletActionLambda ones.
        OfferScreenContent2 readGmailPrompt = OfferScreenContent2.readGmailPrompt;
        styleH = new a0.d_2(-231767435, false, readGmailPrompt);
        OfferScreenContent2 gmailPermissionInfo = OfferScreenContent2.gmailPermissionInfo;
        styleI = new a0.d_2(1369398612, false, gmailPermissionInfo);
        WalletActionLambda disconnectKeepCoupons = WalletActionLambda.disconnectKeepCoupons;
        styleJ = new a0.d_2(-132796569, false, disconnectKeepCoupons);
        WalletActionLambda disconnectDeleteCoupons = WalletActionLambda.disconnectDeleteCoupons;
        styleK = new a0.d_2(-268105904, false, disconnectDeleteCoupons);
        WalletActionLambda cancel = WalletActionLambda.cancel;
        styleL = new a0.d_2(-568442533, false, cancel);
        OfferScreenContent2 disconnectGmailPrompt = OfferScreenContent2.disconnectGmailPrompt;
        styleM = new a0.d_2(-1202058442, false, disconnectGmailPrompt);
        OfferScreenContent2 revokeGmailText = OfferScreenContent2.revokeGmailText;
        styleN = new a0.d_2(399107605, false, revokeGmailText);
    }
}
