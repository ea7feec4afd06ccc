/*
 * Holds five values set through the constructor and read back through getters. The real-name type
 * is the only field that can be changed afterwards, and toString prints all five fields on one
 * line.
 */
package com.vellalia.sdk.core.gameData.bean;

public class LeyoParams {

    private String mParam;
    private String mInformation;
    /** qq号码 */
    private String mQQ;
    /** 邮箱 */
    private String mEmail;
    /**
     * The only field with a setter, so its value may differ from the one first passed to the
     * constructor.
     */
    private int mRealNameType;

    public LeyoParams(String mParam, String mInformation, String mQQ, String mEmail, int realNameType) {
        this.mParam = mParam;
        this.mInformation = mInformation;
        this.mQQ = mQQ;
        this.mEmail = mEmail;
        this.mRealNameType = realNameType;
    }

    public String getParam() {
        return mParam;
    }

    public String getInformation() {
        return mInformation;
    }

    public String getQQ() {
        return mQQ;
    }

    public String getEmail() {
        return mEmail;
    }

    public int getRealNameType() {
        return mRealNameType;
    }

    public void setRealNameType(int realNameType) {
        this.mRealNameType = realNameType;
    }

    @Override
    public String toString() {
        return "LeyoConfigs{" +
                "mParam='" + mParam + '\'' +
                ", mInformation='" + mInformation + '\'' +
                ", mQQ='" + mQQ + '\'' +
                ", mEmail='" + mEmail + '\'' +
                ", mRealNameType=" + mRealNameType +
                '}';
    }
}
