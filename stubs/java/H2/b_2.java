package H2;

import java.util.Set;

/**
 * Stand-in for Firebase's user-agent publisher (not served by any registry): the library versions
 * of the components and of the shared registrar, joined as "name/version" pairs.
 */
public final class b_2 {
    public final Set versions;
    public final c_2 registrar;

    public b_2(Set versions, c_2 registrar) {
        this.versions = versions;
        this.registrar = registrar;
    }

    public String getUserAgent() {
        StringBuilder agent = new StringBuilder();
        for (Object version : versions) {
            agent.append(agent.length() == 0 ? "" : " ").append(version);
        }
        for (Object version : registrar.versions) {
            agent.append(agent.length() == 0 ? "" : " ").append(version);
        }
        return agent.toString();
    }
}
