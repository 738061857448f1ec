/*
 * Defines a test document with an owner, a title and a score, routed by its SiiDocument annotation
 * to domain tests, collection notes and version 3.0. The tests read that annotation to build their
 * request context. The document id and last updated user are read from the V3 base class once SII
 * has stored the note.
 */
package com.ralvetix.eis.sii.rest.client;

import com.ralvetix.eis.sii.admin.model.CommitLevel;
import com.ralvetix.eis.sii.client.AbstractSiiDocumentV3;
import com.ralvetix.eis.sii.client.annotation.SiiDocument;

/**
 * A small V3 document, written as a caller writes its own documents; SII gives it its id.
 */
@SiiDocument(domain = "tests", collection = "notes", publisher = "tests", commitLevel = CommitLevel.MAJORITY, version = 3.0)
public class Note extends AbstractSiiDocumentV3 {

	private static final long serialVersionUID = 1L;

	private String owner;
	private String title;
	private long score;

	public Note() {
	}

	public Note(String owner, String title, long score) {
		this.owner = owner;
		this.title = title;
		this.score = score;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}
}
