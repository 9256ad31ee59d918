/*
 * Verifies hostnames for HTTPS connections and accepts a host only when two checks both pass: its
 * name matches the fixed list below, and the platform's default verifier accepts it for the
 * session's certificate. The default verifier is consulted only after the list check passes. The
 * list check is a substring test, so a listed name can appear anywhere inside the hostname.
 */
package app.net.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AllowedHostVerifier implements HostnameVerifier {


    /**
     * The config argument is neither stored nor read, so the accepted list cannot be changed
     * through it.
     */
    public AllowedHostVerifier(VerifierConfig config) {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        final String host = hostname;

        // contains() is neither an exact nor a suffix match: for example, a hostname of
        // m.id.brand.example passes through the id.brand.example entry. A null hostname throws
        // NullPointerException here.
        boolean allowed = host.contains("apptest.brand.example")
                || host.contains("alpha-id.brand.example ")
                || host.contains("alpha-app-membership.payco.com")
                || host.contains("testpay.kcp.co.kr")
                || host.contains("testpaygw.kcp.co.kr")
                || host.contains("devpggw.kcp.co.kr")
                || host.contains("atomtest.donutbook.co.kr")
                || host.contains("pphub.brand.example")
                || host.contains("id.brand.example")
                || host.contains("app-membership.payco.com")
                || host.contains("pay.kcp.co.kr")
                || host.contains("paygw.kcp.co.kr")
                || host.contains("smpay.kcp.co.kr")
                || host.contains("atom.donutbook.co.kr")
                || host.contains("www.ftc.go.kr")
                || host.contains("dapi.kakao.com")
                || host.contains("tracer.brand.example")
                || host.contains("map.kakao.com")
                || host.contains("m.epost.go.kr")
                || host.contains("tx-pci.danalpay.com")
                || host.contains("fonts.googleapis.com")
                || host.contains("appadmin.brand.example")
                || host.contains("testqpay-api.kcp.co.kr")
                || host.contains("stg-spl.kcp.co.kr")
                || host.contains("spl.kcp.co.kr")
                || host.contains("testadmin8.kcp.co.kr")
                || host.contains("admin8.kcp.co.kr")
                || host.contains("testquickpay.kcp.co.kr")
                || host.contains("brand.vendor.example")
                || host.contains("safe.ok-name.co.kr")
                || host.contains("service.epost.go.kr")
                || host.contains("privacy.kisa.or.kr")
                || host.contains("www.spo.go.kr")
                || host.contains("yberbureau.police.go.kr")
        ;
        // An allowed host must still present a certificate that matches its name
        return allowed && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}
