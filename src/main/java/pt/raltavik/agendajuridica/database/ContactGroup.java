package pt.raltavik.agendajuridica.database;

/**
 * A category of the contact tree. The tid is what the next tree request asks for; the parent
 * levels are kept as the server sent them.
 */
public class ContactGroup {

	private long tid;
	private String name;
	private int parent;
	private int parent2;
	private int parent3;

	public ContactGroup(long tid, String name, int parent, int parent2, int parent3) {
		this.tid = tid;
		this.name = name;
		this.parent = parent;
		this.parent2 = parent2;
		this.parent3 = parent3;
	}

	public long getTid() {
		return tid;
	}

	public String getName() {
		return name;
	}

}
