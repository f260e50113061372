/*
 * Holds one contact, with a getter and setter for each field. Identity rests on nid alone: equals
 * and hashCode both read only nid, so hash sets and maps treat two objects with the same nid as
 * one contact, whatever their other fields hold.
 */
package pt.raltavik.agendajuridica.database;

/**
 * A contact of the contact tree, as sent by the server. Every field but nid is kept as the
 * server's text.
 */
public class Contact {

	/**
	 * The only numeric field, and the only one that equals and hashCode read.
	 */
	private long nid;
	/**
	 * Kept as the text the server sent and never parsed here.
	 */
	private String changed;
	private String cp3;
	private String cp4;
	private String email;
	private String email2;
	private String fax;
	private String gps_n;
	private String gps_w;
	private String localidade;
	private String morada1;
	private String morada2;
	private String nome1;
	private String nome2;
	private String notas;
	private String pais;
	private String tel1;
	private String tel2;
	private String www;

	public long getNid() {
		return nid;
	}

	public void setNid(long nid) {
		this.nid = nid;
	}

	public String getChanged() {
		return changed;
	}

	public void setChanged(String changed) {
		this.changed = changed;
	}

	public String getCp3() {
		return cp3;
	}

	public void setCp3(String cp3) {
		this.cp3 = cp3;
	}

	public String getCp4() {
		return cp4;
	}

	public void setCp4(String cp4) {
		this.cp4 = cp4;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail2() {
		return email2;
	}

	public void setEmail2(String email2) {
		this.email2 = email2;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getGps_n() {
		return gps_n;
	}

	public void setGps_n(String gps_n) {
		this.gps_n = gps_n;
	}

	public String getGps_w() {
		return gps_w;
	}

	public void setGps_w(String gps_w) {
		this.gps_w = gps_w;
	}

	public String getLocalidade() {
		return localidade;
	}

	public void setLocalidade(String localidade) {
		this.localidade = localidade;
	}

	public String getMorada1() {
		return morada1;
	}

	public void setMorada1(String morada1) {
		this.morada1 = morada1;
	}

	public String getMorada2() {
		return morada2;
	}

	public void setMorada2(String morada2) {
		this.morada2 = morada2;
	}

	public String getNome1() {
		return nome1;
	}

	public void setNome1(String nome1) {
		this.nome1 = nome1;
	}

	public String getNome2() {
		return nome2;
	}

	public void setNome2(String nome2) {
		this.nome2 = nome2;
	}

	public String getNotas() {
		return notas;
	}

	public void setNotas(String notas) {
		this.notas = notas;
	}

	public String getPais() {
		return pais;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	public String getTel1() {
		return tel1;
	}

	public void setTel1(String tel1) {
		this.tel1 = tel1;
	}

	public String getTel2() {
		return tel2;
	}

	public void setTel2(String tel2) {
		this.tel2 = tel2;
	}

	public String getWww() {
		return www;
	}

	public void setWww(String www) {
		this.www = www;
	}

	/**
	 * Two contacts are the same contact when they share the server's nid, whatever their other
	 * fields hold. This lets a contact repeated across pages be kept once.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// The instanceof check is also false for null, so equals(null) returns false without a
		// cast.
		if (!(o instanceof Contact))
			return false;
		// Only nid is compared, so a contact with changed text fields still equals its older copy.
		return this.nid == ((Contact) o).nid;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit nid into an int by XOR-ing its high and low halves, so equal nids
		// always give equal hashes. For example, nid 103 has a zero high half and hashes to 103.
		return (int) (nid ^ (nid >>> 32));
	}

}
