package xyz.priridex.care_pharma.Model_Class;

/**
 * An order as stored at ORDER/<ky>. id is the customer's uid, md the item lines separated by "$"
 * (or an image URL), pr the price after discount, ch the delivery charge, and pk, wy, dn the
 * status chain accepted, on the way, done. ex is an extra field, stored as given.
 */
public class ORDER {
    public String id, nm, cl, md, ad, in, ky, dt, tk;
    public double pr, ch;
    public boolean pk, wy, dn;
    public String ex, oId;

    public ORDER() {
    }

    public ORDER(String id, String nm, String cl, String md, String ad, String in, String ky, String dt, String tk,
                 double pr, double ch, boolean pk, boolean wy, boolean dn, String ex, String oId) {
        this.id = id;
        this.nm = nm;
        this.cl = cl;
        this.md = md;
        this.ad = ad;
        this.in = in;
        this.ky = ky;
        this.dt = dt;
        this.tk = tk;
        this.pr = pr;
        this.ch = ch;
        this.pk = pk;
        this.wy = wy;
        this.dn = dn;
        this.ex = ex;
        this.oId = oId;
    }

    public String getNm() { return nm; }
    public String getCl() { return cl; }
    public String getMd() { return md; }
    public String getAd() { return ad; }
    public String getIn() { return in; }
    public String getKy() { return ky; }
    public String getDt() { return dt; }
    public String getTk() { return tk; }
    public double getPr() { return pr; }
    public double getCh() { return ch; }
    public boolean isPk() { return pk; }
    public boolean isWy() { return wy; }
    public boolean isDn() { return dn; }
    public String getoId() { return oId; }
}
