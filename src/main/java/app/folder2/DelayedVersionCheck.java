package app.folder2;

/** Calls saveUser after a delay if the owner's change counter still equals the scheduled version. */
public final class DelayedVersionCheck implements Runnable {
	public final FolderManager owner;
	public final long scheduledVersion;

	public DelayedVersionCheck(FolderManager owner, long scheduledVersion) {
		this.owner = owner;
		this.scheduledVersion = scheduledVersion;
	}

	@Override
	public final void run() {
		FolderManager owner = this.owner;

		// sleep 2s
		try {
			Thread.sleep(2000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (scheduledVersion == owner.changeCounter)
			owner.saveUser();
	}
}
