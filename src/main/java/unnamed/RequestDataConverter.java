/*
 * UrlFetcher for RequestUrl values. key returns the value's toString, toRequestUrl casts the value
 * and returns it unchanged, and the HttpCall.Factory goes to the superclass.
 */
package unnamed;

public final class RequestDataConverter extends UrlFetcher {

    @Override
    public String key(Object value) {
        // An argument that is not a RequestUrl fails here with a ClassCastException.
        RequestUrl data = (RequestUrl) value;
        Intrinsics.e(data, "data");
        String formatted = data.toString();
        Intrinsics.d(formatted, "data.toString()");
        return formatted;
    }

    @Override
    public RequestUrl toRequestUrl(Object value) {
        RequestUrl url = (RequestUrl) value;
        Intrinsics.e(url, "<this>");
        return url;
    }

    public RequestDataConverter(HttpCall.Factory callFactory) {
        super(callFactory);
        Intrinsics.e(callFactory, "callFactory");
    }

}
