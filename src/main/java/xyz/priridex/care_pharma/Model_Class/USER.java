package xyz.priridex.care_pharma.Model_Class;

/**
 * A user as stored at USER/<uid>: name, number, uid, address, push token, type (1 customer,
 * 2 admin) and approval (1 approved).
 */
public class USER {
    public String nm, cl, id, ad, tk;
    public int ty, pr;

    public USER() {
    }

    public USER(String nm, String cl, String id, String ad, String tk, int ty, int pr) {
        this.nm = nm;
        this.cl = cl;
        this.id = id;
        this.ad = ad;
        this.tk = tk;
        this.ty = ty;
        this.pr = pr;
    }

    public String getNm() { return nm; }
    public String getCl() { return cl; }
    public String getId() { return id; }
    public String getAd() { return ad; }
    public int getTy() { return ty; }
    public int getPr() { return pr; }
}
