// Stand-in for the card terminal app's model cn.nexgo.smartconnect.model.TransactionRequestRedirectInfoEntity
// (not served here).
package cn.nexgo.smartconnect.model;

/** Where the payment app returns after the transaction: a package and an activity class. */
public class TransactionRequestRedirectInfoEntity {
    private String packageName;
    private String clazz;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }
}
