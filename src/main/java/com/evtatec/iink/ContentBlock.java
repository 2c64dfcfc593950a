/*
 * Wraps one node of a content tree together with the ContentPart it came from. Type, id and
 * conversion state are read directly from the node, while rendering id, attributes, box and
 * children are read while holding the lock of the node's owning tree. Validity depends on whether
 * the owner still maps the node's id to this exact node.
 */
package com.evtatec.iink;

import com.evtatec.iink.graphics.Rectangle;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.EnumSet;

public class ContentBlock
{
  /**
   * Type of container blocks.
   */
  public static final String CONTAINER_TYPE = "Container";

  ContentBlock(ContentPart part, ContentNode node)
  {
    this.part = part;
    this.node = node;
  }

  public final ContentPart getPart() { return part; }

  public final boolean isValid()
  {
    AppMethodBeat.i(9889);
    // The node counts as detached when the owner's lookup by this node's id returns a different
    // node or none.
    boolean result = !node.isDetached();
    AppMethodBeat.o(9889);
    return result;
  }

  public final String getType()
  {
    AppMethodBeat.i(9890);
    String result = node.getType();
    AppMethodBeat.o(9890);
    return result;
  }

  public final String getId()
  {
    AppMethodBeat.i(9891);
    String result = node.getId();
    AppMethodBeat.o(9891);
    return result;
  }

  public final String getRenderingId()
  {
    AppMethodBeat.i(9892);
    synchronized (node.getOwner())
    {
      try
      {
        String result = node.getRenderingId();
        return result;
      }
      finally
      {
        AppMethodBeat.o(9892);
      }
    }
  }

  public final String getAttributes()
  {
    AppMethodBeat.i(9893);
    synchronized (node.getOwner())
    {
      try
      {
        String result = node.getAttributes();
        return result;
      }
      finally
      {
        AppMethodBeat.o(9893);
      }
    }
  }

  public final Rectangle getBox()
  {
    AppMethodBeat.i(9894);
    synchronized (node.getOwner())
    {
      try
      {
        Rectangle result = node.getBox();
        return result;
      }
      finally
      {
        AppMethodBeat.o(9894);
      }
    }
  }

  public final ContentBlock[] getChildren()
  {
    AppMethodBeat.i(9895);
    synchronized (node.getOwner())
    {
      try
      {
        // The count and each child are read under one lock. A node without children gives an empty
        // array, and each child is wrapped in a new ContentBlock that shares this block's part.
        int count = node.getChildCount();
        ContentBlock[] blocks = new ContentBlock[count];
        for (int i = 0; i < count; i++)
          blocks[i] = new ContentBlock(part, node.getChildAt(i));
        return blocks;
      }
      finally
      {
        AppMethodBeat.o(9895);
      }
    }
  }

  public final EnumSet<ConversionState> getConversionState()
  {
    AppMethodBeat.i(9896);
    EnumSet<ConversionState> tmp = node.getConversionState();
    AppMethodBeat.o(9896);
    return tmp;
  }

  private ContentPart part;
  private ContentNode node;
}
