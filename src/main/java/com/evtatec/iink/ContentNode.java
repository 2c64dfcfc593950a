package com.evtatec.iink;

import com.evtatec.iink.graphics.Rectangle;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Logical node class representing a node of a content tree.
 */
class ContentNode
{
  /**
   * conversionState is a bit mask indexed by enum ordinal. For example, 5 (binary 101) selects the
   * constants with ordinals 0 and 2. Other bits are ignored, and reordering ConversionState
   * changes the decoding.
   */
  ContentNode(ContentTree owner, String type, String id, String renderingId, Rectangle box, int conversionState, String attributes)
  {
    AppMethodBeat.i(9906);
    this.owner = owner;
    this.type = type;
    this.id = id;
    this.renderingId = renderingId;
    this.attributes = attributes;
    this.box = box;

    this.conversionState = EnumSet.noneOf(ConversionState.class);
    if (((1 << ConversionState.HANDWRITING.ordinal()) & conversionState) != 0)
      this.conversionState.add(ConversionState.HANDWRITING);
    if (((1 << ConversionState.DIGITAL_PUBLISH.ordinal()) & conversionState) != 0)
      this.conversionState.add(ConversionState.DIGITAL_PUBLISH);
    if (((1 << ConversionState.DIGITAL_EDIT.ordinal()) & conversionState) != 0)
      this.conversionState.add(ConversionState.DIGITAL_EDIT);

    // A new node starts unattached and with no children.
    parent = null;

    children = null;
    AppMethodBeat.o(9906);
  }

  /**
   * Gets the owner of this node.
   * 
   * @return The owner of this node
   */
  public final ContentTree getOwner() { return owner; }
  
  /**
   * The node counts as detached when the owner maps its id to another node or to none. The
   * comparison is by identity.
   */
  public final boolean isDetached()
  {
    AppMethodBeat.i(9909);
    boolean result = owner.getNodeById(id) != this;
    AppMethodBeat.o(9909);
    return result;
  }

  /**
   * Gets the type of this node.
   * 
   * @return The type of this node
   */
  public final String getType() { return type; }

  public void setType(String type) { this.type = type; }

  /**
   * Gets the id of this node.
   * 
   * @return The id of this node
   */
  public final String getId() { return id; }

  /**
   * Gets the node rendering id.
   * 
   * @return The node rendering id
   */
  public final String getRenderingId() { return renderingId; }

  /**
   * Sets the rendering id of this node.
   */
  final void setRenderingId(String renderingId)
  {
    this.renderingId = renderingId;
  }

  /**
   * Gets the attributes of this node.
   * 
   * @return The node attributes
   */
  public final String getAttributes() { return attributes; }

  /**
   * Sets the attributes of this node.
   */
  final void setAttributes(String attributes)
  {
    this.attributes = attributes;
  }

  /**
   * Gets the node bounding box.
   * 
   * @return The node bounding box
   */
  public final Rectangle getBox() { return box; }

  /**
   * Sets the bounding box of this node.
   */
  final void setBox(Rectangle box)
  {
    this.box = box;
  }

  /**
   * Gets the parent node.
   * 
   * @return The parent node
   */
  public final ContentNode getParent() { return parent; }

  /**
   * Gets the child node count.
   * 
   * @return The child node count
   */
  public final int getChildCount()
  {
    AppMethodBeat.i(9920);
    int result = (children == null) ? 0 : children.size();
    AppMethodBeat.o(9920);
    return result;
  }

  /**
   * Gets the child node at the specified index.
   * 
   * @param index
   *          The child node index
   * @return The child node at the specified index
   * @throws IndexOutOfBoundsException
   *           The specified index is out of the node children array
   *           boundaries
   */
  public final ContentNode getChildAt(int index) throws IndexOutOfBoundsException
  {
    AppMethodBeat.i(9922);
    int count = (children == null) ? 0 : children.size();
    if (index < 0 || index >= count)
    {
      IndexOutOfBoundsException indexOutOfBoundsException = new IndexOutOfBoundsException();
      AppMethodBeat.o(9922);
      throw indexOutOfBoundsException;
    }
    ContentNode contentNode = children.get(index);
    AppMethodBeat.o(9922);
    return contentNode;
  }

  /**
   * Gets the index of the specified node.
   * 
   * @param child
   *          child node
   * @return The index of the specified node
   */
  public final int indexOfChild(ContentNode child)
  {
    // Matches by identity, not equals. Returns -1 when the child is absent or when there are no
    // children.
    AppMethodBeat.i(9925);
    if (children == null)
    {
      AppMethodBeat.o(9925);
      return -1;
    }
    int count = children.size();
    for (int i = 0; i < count; i++)
      if (children.get(i) == child)
      {
        AppMethodBeat.o(9925);
        return i;
      }
    AppMethodBeat.o(9925);
    return -1;
  }

  /**
   * Removes the specified node from this node.
   * 
   * @param index
   *          Index of the child node
   * @return The removed node
   * @throws IndexOutOfBoundsException
   *           The specified index is out of the node children array
   *           boundaries
   */
  public final ContentNode removeChild(int index) throws IndexOutOfBoundsException
  {
    AppMethodBeat.i(9927);
    if (children == null || index < 0 || index >= children.size())
    {
      IndexOutOfBoundsException indexOutOfBoundsException = new IndexOutOfBoundsException();
      AppMethodBeat.o(9927);
      throw indexOutOfBoundsException;
    }
    ContentNode child = null;
    if (index != -1)
    {
      // Only the removed child's parent link is cleared. Its own children stay attached to it.
      child = children.remove(index);
      child.parent = null;
    }
    AppMethodBeat.o(9927);
    return child;
  }

  /**
   * Removes the specified node from this node.
   * 
   * @param child
   *          The node to remove
   */
  public final void removeChild(ContentNode child)
  {
    // Does nothing when child is not a direct child of this node.
    AppMethodBeat.i(9928);
    int index = indexOfChild(child);
    if (index != -1)
    {
      children.remove(index);
      child.parent = null;
    }
    AppMethodBeat.o(9928);
  }

  /**
   * Clears the children of this node.
   */
  public final void clearChildren()
  {
    if (children != null)
      for (ContentNode child : children)
        child.parent = null;
    children = null;
  }

  /**
   * Adds the specified node to this node.
   * 
   * @param child
   *          The node to add
   */
  public final void addChild(ContentNode child)
  {
    AppMethodBeat.i(9934);
    addChild((children == null) ? 0 : children.size(), child);
    AppMethodBeat.o(9934);
  }

  /**
   * Adds the specified node to this node at the specified index.
   * 
   * @param child
   *          The node to add
   * @param index
   *          Target index of the child node to add
   */
  public final void addChild(int index, ContentNode child) throws IllegalArgumentException
  {
    AppMethodBeat.i(9935);
    if (child == this)
    {
      IllegalArgumentException illegalArgumentException = new IllegalArgumentException("trying to add node as child of himself");
      AppMethodBeat.o(9935);
      throw illegalArgumentException;
    }
    // A node has one parent, so it first leaves its old parent. If that parent is this node, the
    // index applies to the list without it, and later siblings have already shifted down by one.
    ContentNode oldParent = child.parent;
    if (oldParent != null)
      oldParent.removeChild(child);
    if (children == null)
      children = new ArrayList<ContentNode>();
    // An out-of-range index makes ArrayList.add throw after the child has already left its old
    // parent.
    children.add(index, child);
    child.parent = this;
    AppMethodBeat.o(9935);
  }

  /**
   * Replaces the specified node with another node at the specified child
   * node index.
   * 
   * @param index
   *          The index of the child node to replace
   * @param child
   *          The new child node
   * @return The replaced node
   * @throws IndexOutOfBoundsException
   *           The specified index is out of the node children array
   *           boundaries
   */
  final ContentNode replaceChild(int index, ContentNode child)
  {
    AppMethodBeat.i(9938);
    // When this node has no children, every index throws.
    if (children == null || index < 0 || index >= children.size())
    {
      IndexOutOfBoundsException indexOutOfBoundsException = new IndexOutOfBoundsException();
      AppMethodBeat.o(9938);
      throw indexOutOfBoundsException;
    }
    ContentNode oldParent = child.parent;
    if (oldParent != null && oldParent != this)
      oldParent.removeChild(child);
    ContentNode old = this.children.set(index, child);
    old.parent = null;
    child.parent = this;
    AppMethodBeat.o(9938);
    return old;
  }

  /**
   * Sets the node conversion state.
   * 
   * @param conversionState
   *          The node conversion state
   */
  public final void setConversionState(EnumSet<ConversionState> conversionState)
  {
    // Keeps the given set itself, so later changes to it show through this node.
    this.conversionState = conversionState;
  }

  /**
   * Gets the node conversion state.
   * 
   * @return The node conversion state
   */
  public final EnumSet<ConversionState> getConversionState()
  {
    return conversionState;
  }

  private final ContentTree owner;
  private String type;
  private final String id;
  private String renderingId;
  private String attributes;
  private Rectangle box;
  private EnumSet<ConversionState> conversionState;
  private ContentNode parent;
  /**
   * Null stands for no children. Readers treat it as empty, and addChild creates the list on first
   * use.
   */
  private List<ContentNode> children;
}
