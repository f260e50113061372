package pt.raltavik.agendajuridica.database;

/**
 * A category of the contact tree. The tid is what the next tree request asks for; the parent
 * levels the server sends are taken but not kept, since nothing reads them.
 */
public class ContactGroup {

	private long tid;
	private String name;

	public ContactGroup(long tid, String name, int parent, int parent2, int parent3) {
		this.tid = tid;
		this.name = name;
	}

	public long getTid() {
		return tid;
	}

	public String getName() {
		return name;
	}

}
