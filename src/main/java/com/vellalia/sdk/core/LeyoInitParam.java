/*
 * Immutable holder of the app id, device id and channel that LeyoSDK.initSDK passes to LeyoCore.
 * Values are set on a Builder whose fields start as the empty string, and build copies them into
 * final fields; a setter left uncalled yields "", while passing null stores null.
 */
package com.vellalia.sdk.core;

/**
 * The values LeyoSDK.initSDK hands on to LeyoCore. Built only through Builder.
 */
public class LeyoInitParam {
    private final String mLeyoAppid;
    private final String mDid;
    private final String mChannel;

    /**
     * Copies the builder's values at construction, so later setter calls on the same Builder do
     * not change a param already built.
     */
    private LeyoInitParam(Builder builder) {
        this.mLeyoAppid = builder.mLeyoAppid;
        this.mDid = builder.mDid;
        this.mChannel = builder.mChannel;
    }

    public String getLeyoAppid() {
        return mLeyoAppid;
    }

    public String getDid() {
        return mDid;
    }

    public String getChannel() {
        return mChannel;
    }

    public static class Builder {
        /**
         * Defaults are "", so an unset value reaches LeyoCore as an empty string rather than null.
         */
        private String mLeyoAppid = "";
        private String mDid = "";
        private String mChannel = "";

        public Builder setLeyoAppid(String leyoAppid) {
            this.mLeyoAppid = leyoAppid;
            return this;
        }

        public Builder setDid(String did) {
            this.mDid = did;
            return this;
        }

        public Builder setChannel(String channel) {
            this.mChannel = channel;
            return this;
        }

        public LeyoInitParam build() {
            return new LeyoInitParam(this);
        }
    }
}
