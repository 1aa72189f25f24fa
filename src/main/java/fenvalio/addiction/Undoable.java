/*
 * Lets UndoHandler create, fill and reapply state snapshots held by the implementing class.
 */
package fenvalio.addiction;

interface
Undoable
{
    UndoHandler GetUndoHandler();

    Object      CreateEmptyState();
    void        StoreState(Object state);
	void		RestoreState(Object state, int type);
}
