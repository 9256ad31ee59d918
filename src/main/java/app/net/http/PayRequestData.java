package app.net.http;

/**
 * Plain holder whose public fields are set and read directly.
 */
public class PayRequestData {
    public ApiType header;
    public String memberNo;
    public String regDate;
    public String payId;
    public String posCode;
}
