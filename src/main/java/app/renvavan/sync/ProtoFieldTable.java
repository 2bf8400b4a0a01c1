/*
 * Acts as a registry of Compose content blocks. Each public static field holds one
 * ComposableLambdaImpl wrapping a block taken from one of five holder classes: WalletActionLambda,
 * OfferScreenContent2, OfferScreenContent3, OfferDialogLambdas and OfferTextLambdas. The JVM runs
 * the static initializer once, the first time any field here is read, and that run reads each
 * wrapped holder field, initializing the holder classes if they are not yet initialized. All
 * callers share the same final instances, so no wrapper is rebuilt per composition. Every wrapper
 * gets a fixed integer key and false for tracked.
 */
package app.renvavan.sync;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Abstract, so it cannot be instantiated; code reaches the wrappers only through the static
 * fields.
 */
public abstract class ProtoFieldTable {
    /**
     * The wrappers over WalletActionLambda, OfferScreenContent2, OfferScreenContent3 and
     * OfferDialogLambdas keep the holder field's own name, so searching for a field name here
     * finds its source block. Only OfferTextLambdas uses capitalised constant names.
     */
    public static final ComposableLambdaImpl unlockWallet;
    /**
     * renvaVanScreen and renvaVanLabel both come from OfferScreenContent2, but they are separate
     * blocks under separate keys.
     */
    public static final ComposableLambdaImpl renvaVanScreen;
    /**
     * Fields ending in Button wrap OfferScreenContent3 blocks, except refreshWalletButton,
     * addCouponButton, dismissErrorButton, cancelTripButton and closePanelButton, which wrap
     * OfferScreenContent2 blocks. Check the holder before moving or adding a button wrapper.
     */
    public static final ComposableLambdaImpl refreshWalletButton;
    /**
     * Every field named block followed by a capital letter wraps the OfferDialogLambdas field of
     * the same name. emptyBlock is not one of them; it comes from OfferScreenContent2.
     */
    public static final ComposableLambdaImpl blockL;
    public static final ComposableLambdaImpl addCouponButton;
    public static final ComposableLambdaImpl dismissErrorButton;
    /**
     * walletIntroItem, worthALookItem and checkoutStartItem, the fields ending in Item, all wrap
     * OfferScreenContent3 blocks.
     */
    public static final ComposableLambdaImpl walletIntroItem;
    /**
     * Fields ending in Text mostly wrap OfferTextLambdas constants, whose names drop the suffix
     * and are in capitals, for example EXPLORE_WALLET for exploreWalletText. reportIssueText is
     * the exception: it wraps OfferScreenContent2.reportIssueText.
     */
    public static final ComposableLambdaImpl exploreWalletText;
    public static final ComposableLambdaImpl enableRemindersText;
    public static final ComposableLambdaImpl worthALookItem;
    public static final ComposableLambdaImpl reviewEmailConnectionButton;
    public static final ComposableLambdaImpl reviewImportedOffersButton;
    public static final ComposableLambdaImpl addFirstCouponButton;
    public static final ComposableLambdaImpl connectionsPrivacyButton;
    /**
     * plannedTrips and planTrip wrap two different WalletActionLambda fields, while planTripText
     * wraps OfferTextLambdas.PLAN_TRIP. These are three distinct blocks, so merging or renaming
     * them changes what each caller renders.
     */
    public static final ComposableLambdaImpl plannedTrips;
    public static final ComposableLambdaImpl cancelTripButton;
    public static final ComposableLambdaImpl couponWalletTitle;
    public static final ComposableLambdaImpl blockO;
    /**
     * searchIcon and micIcon, the fields ending in Icon, both wrap OfferScreenContent2 blocks.
     */
    public static final ComposableLambdaImpl searchIcon;
    /**
     * emptyBlock and emptyContent come from OfferScreenContent2, and emptyStateNotice comes from
     * OfferScreenContent3. Despite their similar names they are three distinct blocks.
     */
    public static final ComposableLambdaImpl emptyBlock;
    public static final ComposableLambdaImpl emptyStateNotice;
    public static final ComposableLambdaImpl ok;
    public static final ComposableLambdaImpl renvaVanLabel;
    public static final ComposableLambdaImpl scanImage;
    public static final ComposableLambdaImpl cameraScan;
    /**
     * Every field ending in Label, renvaVanLabel and passwordLabel included, wraps an
     * OfferScreenContent2 block.
     */
    public static final ComposableLambdaImpl storeNameLabel;
    public static final ComposableLambdaImpl blockN;
    public static final ComposableLambdaImpl blockR;
    public static final ComposableLambdaImpl exactCouponLabel;
    /**
     * expirationDateHint, deadlineHint, reminderDateHint and deleteAccountHint, the fields ending
     * in Hint, all wrap OfferScreenContent2 blocks.
     */
    public static final ComposableLambdaImpl expirationDateHint;
    public static final ComposableLambdaImpl deadlineHint;
    public static final ComposableLambdaImpl expirationTimeZoneLabel;
    public static final ComposableLambdaImpl blockM;
    public static final ComposableLambdaImpl minimumPurchaseLabel;
    public static final ComposableLambdaImpl maximumDiscountLabel;
    public static final ComposableLambdaImpl originalTermsLabel;
    public static final ComposableLambdaImpl discardDraftButton;
    public static final ComposableLambdaImpl closePanelButton;
    /**
     * copyCode wraps WalletActionLambda.copyCode, and copySponsoredCodeButton wraps an
     * OfferScreenContent3 block. SyncFieldTable.copyCodeText wraps yet another block,
     * OfferTextLambdas.COPY_CODE, so the three are not interchangeable.
     */
    public static final ComposableLambdaImpl copyCode;
    public static final ComposableLambdaImpl openOriginalEmailButton;
    public static final ComposableLambdaImpl showVerifiedBarcode;
    public static final ComposableLambdaImpl enlargeForCheckoutButton;
    /**
     * openMerchant wraps WalletActionLambda.openMerchant, while openMerchantText wraps
     * OfferTextLambdas.OPEN_MERCHANT; each caller gets a different block.
     */
    public static final ComposableLambdaImpl openMerchant;
    public static final ComposableLambdaImpl remindMeButton;
    public static final ComposableLambdaImpl reminderDateHint;
    public static final ComposableLambdaImpl blockF;
    public static final ComposableLambdaImpl blockQ;
    public static final ComposableLambdaImpl scheduleReminder;
    public static final ComposableLambdaImpl editOfferText;
    public static final ComposableLambdaImpl planTripText;
    public static final ComposableLambdaImpl viewSourceEvidenceButton;
    public static final ComposableLambdaImpl reportIssueText;
    /**
     * sendReport and sendReportAlt both come from WalletActionLambda but from two different
     * fields, so the two call sites render separate blocks.
     */
    public static final ComposableLambdaImpl sendReport;
    public static final ComposableLambdaImpl nearbyText;
    public static final ComposableLambdaImpl useMyLocation;
    /**
     * locationNotice and emptyStateNotice, the fields ending in Notice, wrap OfferScreenContent3
     * blocks; checkoutNoticeText is a text wrapper instead.
     */
    public static final ComposableLambdaImpl locationNotice;
    public static final ComposableLambdaImpl blockP;
    public static final ComposableLambdaImpl findBranches;
    public static final ComposableLambdaImpl latitudeLabel;
    public static final ComposableLambdaImpl blockD;
    public static final ComposableLambdaImpl searchAreaText;
    public static final ComposableLambdaImpl noPersonalOffersText;
    public static final ComposableLambdaImpl emptyContent;
    public static final ComposableLambdaImpl directionsButton;
    public static final ComposableLambdaImpl planTrip;
    public static final ComposableLambdaImpl checkoutStartItem;
    public static final ComposableLambdaImpl blockC;
    public static final ComposableLambdaImpl targetUrlLabel;
    public static final ComposableLambdaImpl findOffersButton;
    public static final ComposableLambdaImpl openMerchantText;
    public static final ComposableLambdaImpl openShoppingSessionButton;
    public static final ComposableLambdaImpl blockS;
    public static final ComposableLambdaImpl checkoutNoticeText;
    public static final ComposableLambdaImpl whatsThePlanText;
    public static final ComposableLambdaImpl blockT;
    public static final ComposableLambdaImpl micIcon;
    public static final ComposableLambdaImpl findMyOffers;
    public static final ComposableLambdaImpl showPartnerOffersButton;
    public static final ComposableLambdaImpl claimSponsoredOffer;
    public static final ComposableLambdaImpl hidePartnerButton;
    public static final ComposableLambdaImpl reportOfferButton;
    public static final ComposableLambdaImpl copySponsoredCodeButton;
    public static final ComposableLambdaImpl sendReportAlt;
    /**
     * Three cancel wrappers come from three holders: cancelText from OfferTextLambdas,
     * cancelTripButton from OfferScreenContent2 and cancelButton from OfferScreenContent3.
     */
    public static final ComposableLambdaImpl cancelText;
    public static final ComposableLambdaImpl reportSponsoredLabel;
    public static final ComposableLambdaImpl blockB;
    public static final ComposableLambdaImpl blockE;
    public static final ComposableLambdaImpl passwordLabel;
    public static final ComposableLambdaImpl signInText;
    public static final ComposableLambdaImpl createAccountButton;
    public static final ComposableLambdaImpl forgotPassword;
    /**
     * refreshButton comes from OfferScreenContent3, while refreshWalletButton near the top comes
     * from OfferScreenContent2.
     */
    public static final ComposableLambdaImpl refreshButton;
    public static final ComposableLambdaImpl disconnectCouponsButton;
    public static final ComposableLambdaImpl disconnectDeleteImportedCoupons;
    public static final ComposableLambdaImpl cancelButton;
    public static final ComposableLambdaImpl grantForegroundLocationButton;
    public static final ComposableLambdaImpl openLocationSettingsButton;
    public static final ComposableLambdaImpl notNowButton;
    public static final ComposableLambdaImpl discardQueuedChangeButton;
    public static final ComposableLambdaImpl keepChangeText;
    public static final ComposableLambdaImpl exportMyData;
    public static final ComposableLambdaImpl signOutText;
    public static final ComposableLambdaImpl deleteAccountHint;
    public static final ComposableLambdaImpl deleteAccountButton;

    static {
        // These assignments run once, in the same order as the declarations above. Each one reads
        // a holder field, so if a holder's own static initializer throws, this class fails to
        // initialize, and later reads of any field here raise NoClassDefFoundError instead of
        // returning a wrapper.
        unlockWallet = new ComposableLambdaImpl(-141973307, false, WalletActionLambda.unlockWallet);
        // Adding a wrapper means declaring a public static final field above and assigning it
        // exactly once in this block. Java rejects a static final field that is left unassigned or
        // assigned twice.
        renvaVanScreen = new ComposableLambdaImpl(-1813772005, false, OfferScreenContent2.renvaVanScreen);
        refreshWalletButton = new ComposableLambdaImpl(-731594451, false, OfferScreenContent2.refreshWalletButton);
        // ComposableLambdaImpl uses the first argument as the key of the restart group it starts
        // when invoked. Keep an existing key unchanged so the composer keeps identifying that
        // group the same way.
        blockL = new ComposableLambdaImpl(390800356, false, OfferDialogLambdas.blockL);
        addCouponButton = new ComposableLambdaImpl(-677269761, false, OfferScreenContent2.addCouponButton);
        dismissErrorButton = new ComposableLambdaImpl(-433779858, false, OfferScreenContent2.dismissErrorButton);
        // The false is the tracked argument. An untracked wrapper does not record the scopes that
        // read it, which matches blocks that are set once here and never replaced.
        walletIntroItem = new ComposableLambdaImpl(1325507463, false, OfferScreenContent3.walletIntroItem);
        exploreWalletText = new ComposableLambdaImpl(963259126, false, OfferTextLambdas.EXPLORE_WALLET);
        enableRemindersText = new ComposableLambdaImpl(2086169093, false, OfferTextLambdas.ENABLE_REMINDERS);
        worthALookItem = new ComposableLambdaImpl(-834639314, false, OfferScreenContent3.worthALookItem);
        reviewEmailConnectionButton = new ComposableLambdaImpl(1365227989, false, OfferScreenContent3.reviewEmailConnectionButton);
        reviewImportedOffersButton = new ComposableLambdaImpl(-675662544, false, OfferScreenContent3.reviewImportedOffersButton);
        addFirstCouponButton = new ComposableLambdaImpl(-732965196, false, OfferScreenContent3.addFirstCouponButton);
        connectionsPrivacyButton = new ComposableLambdaImpl(1191291016, false, OfferScreenContent3.connectionsPrivacyButton);
        plannedTrips = new ComposableLambdaImpl(-164133069, false, WalletActionLambda.plannedTrips);
        cancelTripButton = new ComposableLambdaImpl(-580040215, false, OfferScreenContent2.cancelTripButton);
        couponWalletTitle = new ComposableLambdaImpl(-1450448322, false, WalletActionLambda.couponWalletTitle);
        blockO = new ComposableLambdaImpl(799140942, false, OfferDialogLambdas.blockO);
        searchIcon = new ComposableLambdaImpl(-1111385713, false, OfferScreenContent2.searchIcon);
        emptyBlock = new ComposableLambdaImpl(-597069901, false, OfferScreenContent2.emptyBlock);
        emptyStateNotice = new ComposableLambdaImpl(-779942077, false, OfferScreenContent3.emptyStateNotice);
        ok = new ComposableLambdaImpl(-1052465910, false, WalletActionLambda.ok);
        renvaVanLabel = new ComposableLambdaImpl(1190868259, false, OfferScreenContent2.renvaVanLabel);
        scanImage = new ComposableLambdaImpl(-1624554709, false, WalletActionLambda.scanImage);
        cameraScan = new ComposableLambdaImpl(-161837982, false, WalletActionLambda.cameraScan);
        storeNameLabel = new ComposableLambdaImpl(163395623, false, OfferScreenContent2.storeNameLabel);
        blockN = new ComposableLambdaImpl(731530132, false, OfferDialogLambdas.blockN);
        blockR = new ComposableLambdaImpl(947885003, false, OfferDialogLambdas.blockR);
        exactCouponLabel = new ComposableLambdaImpl(-1837060468, false, OfferScreenContent2.exactCouponLabel);
        expirationDateHint = new ComposableLambdaImpl(-327038643, false, OfferScreenContent2.expirationDateHint);
        deadlineHint = new ComposableLambdaImpl(-1017030630, false, OfferScreenContent2.deadlineHint);
        expirationTimeZoneLabel = new ComposableLambdaImpl(1182983182, false, OfferScreenContent2.expirationTimeZoneLabel);
        blockM = new ComposableLambdaImpl(492991195, false, OfferDialogLambdas.blockM);
        minimumPurchaseLabel = new ComposableLambdaImpl(-1601962289, false, OfferScreenContent2.minimumPurchaseLabel);
        maximumDiscountLabel = new ComposableLambdaImpl(-91940464, false, OfferScreenContent2.maximumDiscountLabel);
        originalTermsLabel = new ComposableLambdaImpl(1418081361, false, OfferScreenContent2.originalTermsLabel);
        discardDraftButton = new ComposableLambdaImpl(-354896948, false, OfferScreenContent3.discardDraftButton);
        closePanelButton = new ComposableLambdaImpl(-1288518313, false, OfferScreenContent2.closePanelButton);
        copyCode = new ComposableLambdaImpl(-165512746, false, WalletActionLambda.copyCode);
        openOriginalEmailButton = new ComposableLambdaImpl(-939286415, false, OfferScreenContent3.openOriginalEmailButton);
        showVerifiedBarcode = new ComposableLambdaImpl(-1179984325, false, WalletActionLambda.showVerifiedBarcode);
        enlargeForCheckoutButton = new ComposableLambdaImpl(-240678246, false, OfferScreenContent3.enlargeForCheckoutButton);
        openMerchant = new ComposableLambdaImpl(-135215012, false, WalletActionLambda.openMerchant);
        remindMeButton = new ComposableLambdaImpl(1140397236, false, OfferScreenContent3.remindMeButton);
        reminderDateHint = new ComposableLambdaImpl(-1102378080, false, OfferScreenContent2.reminderDateHint);
        blockF = new ComposableLambdaImpl(280125207, false, OfferDialogLambdas.blockF);
        blockQ = new ComposableLambdaImpl(929105316, false, OfferDialogLambdas.blockQ);
        scheduleReminder = new ComposableLambdaImpl(-1464112650, false, WalletActionLambda.scheduleReminder);
        editOfferText = new ComposableLambdaImpl(312938313, false, OfferTextLambdas.EDIT_OFFER);
        planTripText = new ComposableLambdaImpl(216550194, false, OfferTextLambdas.PLAN_TRIP);
        viewSourceEvidenceButton = new ComposableLambdaImpl(-875377822, false, OfferScreenContent3.viewSourceEvidenceButton);
        // Unlike the neighbouring text wrappers that read OfferTextLambdas constants, this one
        // reads OfferScreenContent2.reportIssueText.
        reportIssueText = new ComposableLambdaImpl(-115784948, false, OfferScreenContent2.reportIssueText);
        sendReport = new ComposableLambdaImpl(-128365551, false, WalletActionLambda.sendReport);
        nearbyText = new ComposableLambdaImpl(406882957, false, OfferTextLambdas.NEARBY);
        useMyLocation = new ComposableLambdaImpl(-1740836474, false, WalletActionLambda.useMyLocation);
        locationNotice = new ComposableLambdaImpl(-740310955, false, OfferScreenContent3.locationNotice);
        blockP = new ComposableLambdaImpl(906868954, false, OfferDialogLambdas.blockP);
        findBranches = new ComposableLambdaImpl(-1864182441, false, WalletActionLambda.findBranches);
        latitudeLabel = new ComposableLambdaImpl(-1890257612, false, OfferScreenContent2.latitudeLabel);
        blockD = new ComposableLambdaImpl(1909449693, false, OfferDialogLambdas.blockD);
        searchAreaText = new ComposableLambdaImpl(1740953365, false, OfferTextLambdas.SEARCH_AREA);
        noPersonalOffersText = new ComposableLambdaImpl(293284987, false, OfferTextLambdas.NO_PERSONAL_OFFERS);
        emptyContent = new ComposableLambdaImpl(-1563847222, false, OfferScreenContent2.emptyContent);
        directionsButton = new ComposableLambdaImpl(-214253159, false, OfferScreenContent3.directionsButton);
        planTrip = new ComposableLambdaImpl(-1298789609, false, WalletActionLambda.planTrip);
        checkoutStartItem = new ComposableLambdaImpl(1549711453, false, OfferScreenContent3.checkoutStartItem);
        blockC = new ComposableLambdaImpl(1845158636, false, OfferDialogLambdas.blockC);
        targetUrlLabel = new ComposableLambdaImpl(-896721299, false, OfferScreenContent2.targetUrlLabel);
        findOffersButton = new ComposableLambdaImpl(-1928187562, false, OfferScreenContent3.findOffersButton);
        openMerchantText = new ComposableLambdaImpl(409465947, false, OfferTextLambdas.OPEN_MERCHANT);
        openShoppingSessionButton = new ComposableLambdaImpl(-825293799, false, OfferScreenContent3.openShoppingSessionButton);
        blockS = new ComposableLambdaImpl(96350580, false, OfferDialogLambdas.blockS);
        checkoutNoticeText = new ComposableLambdaImpl(434576644, false, OfferTextLambdas.CHECKOUT_NOTICE);
        whatsThePlanText = new ComposableLambdaImpl(734188183, false, OfferTextLambdas.WHATS_THE_PLAN);
        blockT = new ComposableLambdaImpl(991160197, false, OfferDialogLambdas.blockT);
        micIcon = new ComposableLambdaImpl(-977457755, false, OfferScreenContent2.micIcon);
        findMyOffers = new ComposableLambdaImpl(-1387159441, false, WalletActionLambda.findMyOffers);
        showPartnerOffersButton = new ComposableLambdaImpl(-1984709903, false, OfferScreenContent3.showPartnerOffersButton);
        claimSponsoredOffer = new ComposableLambdaImpl(-1925525990, false, WalletActionLambda.claimSponsoredOffer);
        hidePartnerButton = new ComposableLambdaImpl(-408264019, false, OfferScreenContent3.hidePartnerButton);
        reportOfferButton = new ComposableLambdaImpl(1155945814, false, OfferScreenContent3.reportOfferButton);
        copySponsoredCodeButton = new ComposableLambdaImpl(-1970407885, false, OfferScreenContent3.copySponsoredCodeButton);
        sendReportAlt = new ComposableLambdaImpl(-1692541611, false, WalletActionLambda.sendReportAlt);
        cancelText = new ComposableLambdaImpl(309344659, false, OfferTextLambdas.CANCEL);
        reportSponsoredLabel = new ComposableLambdaImpl(-1873591378, false, OfferScreenContent2.reportSponsoredLabel);
        blockB = new ComposableLambdaImpl(1776919923, false, OfferDialogLambdas.blockB);
        blockE = new ComposableLambdaImpl(250676030, false, OfferDialogLambdas.blockE);
        passwordLabel = new ComposableLambdaImpl(-195845771, false, OfferScreenContent2.passwordLabel);
        signInText = new ComposableLambdaImpl(811908472, false, OfferTextLambdas.SIGN_IN);
        createAccountButton = new ComposableLambdaImpl(-856759931, false, OfferScreenContent3.createAccountButton);
        forgotPassword = new ComposableLambdaImpl(-1868051487, false, WalletActionLambda.forgotPassword);
        refreshButton = new ComposableLambdaImpl(-751068378, false, OfferScreenContent3.refreshButton);
        disconnectCouponsButton = new ComposableLambdaImpl(1552881167, false, OfferScreenContent3.disconnectCouponsButton);
        disconnectDeleteImportedCoupons = new ComposableLambdaImpl(-1570877458, false, WalletActionLambda.disconnectDeleteImportedCoupons);
        cancelButton = new ComposableLambdaImpl(1519545390, false, OfferScreenContent3.cancelButton);
        grantForegroundLocationButton = new ComposableLambdaImpl(1691468550, false, OfferScreenContent3.grantForegroundLocationButton);
        openLocationSettingsButton = new ComposableLambdaImpl(-20891335, false, OfferScreenContent3.openLocationSettingsButton);
        notNowButton = new ComposableLambdaImpl(1012173181, false, OfferScreenContent3.notNowButton);
        discardQueuedChangeButton = new ComposableLambdaImpl(1732845452, false, OfferScreenContent3.discardQueuedChangeButton);
        keepChangeText = new ComposableLambdaImpl(1789192999, false, OfferTextLambdas.KEEP_CHANGE);
        exportMyData = new ComposableLambdaImpl(-1190965390, false, WalletActionLambda.exportMyData);
        signOutText = new ComposableLambdaImpl(598201527, false, OfferTextLambdas.SIGN_OUT);
        deleteAccountHint = new ComposableLambdaImpl(-1902537949, false, OfferScreenContent2.deleteAccountHint);
        // deleteAccountButton is the last assignment. Adding new entries at positions matching
        // their declarations keeps the block easy to check field by field.
        deleteAccountButton = new ComposableLambdaImpl(-344814471, false, OfferScreenContent3.deleteAccountButton);
    }
}
