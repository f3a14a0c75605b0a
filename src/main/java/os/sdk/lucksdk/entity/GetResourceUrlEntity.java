package os.sdk.lucksdk.entity;

/**
 * The entry-resource server's answer: {"code":0,"data":{"resourceUrl":"..."}}; code 0 is success.
 */
public class GetResourceUrlEntity {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String resourceUrl;

        public String getResourceUrl() {
            return resourceUrl;
        }
    }
}
