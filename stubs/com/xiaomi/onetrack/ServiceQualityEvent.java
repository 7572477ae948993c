// Stand-in for the vendor's analytics SDK class com.xiaomi.onetrack.ServiceQualityEvent: the
// outcome of one request to a service.
package com.xiaomi.onetrack;

public class ServiceQualityEvent {

    public enum ResultType { SUCCESS, FAILED }

    public final String scheme;
    public final String host;
    public final int port;
    public final String path;
    public final ResultType resultType;
    public final long duration;

    private ServiceQualityEvent(Builder builder) {
        scheme = builder.scheme;
        host = builder.host;
        port = builder.port;
        path = builder.path;
        resultType = builder.resultType;
        duration = builder.duration;
    }

    public static class Builder {
        private String scheme;
        private String host;
        private int port;
        private String path;
        private ResultType resultType;
        private long duration;

        public Builder setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setResultType(ResultType resultType) {
            this.resultType = resultType;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public ServiceQualityEvent build() {
            return new ServiceQualityEvent(this);
        }
    }
}
