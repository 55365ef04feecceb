// Stand-in for the card terminal app's model cn.nexgo.smartconnect.model.RegisterEntity (not served here).
package cn.nexgo.smartconnect.model;

/** The registration request sent to the payment app; it carries no values of its own. */
public class RegisterEntity {
}
