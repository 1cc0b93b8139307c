package com.brasanix.android.model;

/**
 * A community user: the logged-in account, a row of a user list, or a recent chat partner.
 * A list's first user carries the list's totalNum; a row with fetchMore set stands for "fetch
 * more" after currentPage.
 */
public class MCLibUserInfo extends MCLibBaseModel {

    /**
     * A fixed serialVersionUID lets users serialized into intents or bundles be read back after
     * compatible changes.
     */
    private static final long serialVersionUID = 4160530129355617471L;

    private int uid;
    private String name;
    private String nickName;
    private String email;
    /**
     * The password is an ordinary field. It is serialized with the rest of the model whenever the
     * model is put in an intent or bundle.
     */
    private String password;
    private String image;
    private String emotionWords;
    private int gender;
    private String birthday;
    private String city;
    /**
     * These three flags are ints here, while MCLibUserInfoService returns isSavePwd and
     * isAutoLogin as booleans.
     */
    private int isSavePwd;
    private int isAutoLogin;
    private int isForceShowMagicImage;
    /**
     * Read totalNum from a list's first row only. Other rows do not carry the list's total.
     */
    private int totalNum;
    /**
     * A fetchMore row asks for the page after currentPage. With currentPage 2, the next request is
     * for page 3.
     */
    private int currentPage;
    /**
     * A row with fetchMore set stands for the "fetch more" action, not for a user. Skip it when
     * counting or showing users.
     */
    private boolean fetchMore;
    /**
     * The unread count and the last message time belong to the recent chat partners.
     */
    private int unreadMsgCount;
    private long lastMsgTime;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEmotionWords() {
        return emotionWords;
    }

    public void setEmotionWords(String emotionWords) {
        this.emotionWords = emotionWords;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getIsSavePwd() {
        return isSavePwd;
    }

    public void setIsSavePwd(int isSavePwd) {
        this.isSavePwd = isSavePwd;
    }

    public int getIsAutoLogin() {
        return isAutoLogin;
    }

    public void setIsAutoLogin(int isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    public int getIsForceShowMagicImage() {
        return isForceShowMagicImage;
    }

    public void setIsForceShowMagicImage(int isForceShowMagicImage) {
        this.isForceShowMagicImage = isForceShowMagicImage;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isFetchMore() {
        return fetchMore;
    }

    public void setFetchMore(boolean fetchMore) {
        this.fetchMore = fetchMore;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }
}
