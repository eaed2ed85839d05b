// Stand-in for the app's backend: one user account of the stand-in server.
package standin.server;

import java.time.Instant;

/** Public fields so that test code can build legacy or subscribed accounts; add them with Accounts.add. */
public final class Account {
    public String email = "", userName = "", md5Password = "";
    public String userId = "", reqHash = "", token = "", joinDate = "", platform = "android";
    public String processId = "", expireDate = "";
    public boolean verified, legacy, subscribed, renewable;
    public int isOld, totalWords = 2500, usedWords, remainingWords = 2500;
    public int oldTotalWords, oldUsedWords, oldRemainingWords;
    // codes sent by mail (server use)
    public String activationCode = "", resetCode = "", usedResetCode = "";
    public Instant activationExpires = Instant.EPOCH, resetExpires = Instant.EPOCH;

    public Account() {}

    public Account(String email, String userName, String md5Password) {
        this.email = email;
        this.userName = userName;
        this.md5Password = md5Password;
    }

    /** Old accounts without a subscription use their old quota (as the app does). */
    boolean usesOldWords() { return isOld == 1 && !subscribed; }

    int remaining() { return usesOldWords() ? oldRemainingWords : remainingWords; }

    void charge(int words) {
        if (usesOldWords()) { oldRemainingWords -= words; oldUsedWords += words; }
        else { remainingWords -= words; usedWords += words; }
    }
}
