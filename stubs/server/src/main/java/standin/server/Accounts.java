// Stand-in for the app's backend: the account store of the stand-in server.
package standin.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Accounts {
    private final StandInServer server;
    private final Map<String, Account> byEmail = new LinkedHashMap<>();
    private int nextId = 1;

    Accounts(StandInServer server) { this.server = server; }

    /** Adds (or replaces) an account; fills e-mail case, user id, req_hash, join date when blank. */
    public synchronized Account add(Account a) {
        a.email = a.email.trim().toLowerCase(Locale.ROOT);
        if (a.userId.isEmpty()) a.userId = String.valueOf(nextId++);
        if (a.reqHash.isEmpty()) a.reqHash = StandInServer.hex(16);
        if (a.joinDate.isEmpty()) a.joinDate = LocalDate.now(server.clock()).toString();
        if (a.userName.isEmpty()) a.userName = a.email.replaceAll("@.*", "");
        if (a.legacy) a.isOld = 1;
        byEmail.put(a.email, a);
        return a;
    }

    public synchronized Account get(String email) {
        return email == null ? null : current(byEmail.get(email.trim().toLowerCase(Locale.ROOT)));
    }

    public synchronized List<Account> all() { return new ArrayList<>(byEmail.values()); }

    /** The account whose req_hash and token both match, else null. */
    synchronized Account auth(String reqHash, String token) {
        for (Account a : byEmail.values())
            if (a.reqHash.equals(reqHash)) return !a.token.isEmpty() && a.token.equals(token) ? current(a) : null;
        return null;
    }

    /** As the real backend: a subscription has ended once its expire_date is before the server's clock. */
    private Account current(Account a) {
        if (a != null && a.subscribed && !a.expireDate.isEmpty()
            && LocalDateTime.parse(a.expireDate, Api.DAY_TIME).isBefore(LocalDateTime.now(server.clock())))
            a.subscribed = a.renewable = false;
        return a;
    }
}
