/*
 * Holds a tree of ContentNode objects together with an index from node id to node, with every
 * public method synchronized on the tree. setRoot merges a newly built tree into the current one
 * by id: nodes whose id survives keep their object and receive the new fields, ids that vanished
 * leave the index, and new ids get placeholder nodes, so a node fetched earlier for an unchanged
 * id stays the live one. traverse is the recursive pre-order walk that each merge pass uses.
 */
package com.evtatec.iink;

import com.evtatec.iink.graphics.Rectangle;

import java.util.HashMap;
import java.util.Map;

/**
 * API internal
 * @exclude
 */
class ContentTree
{
  private ContentNode root;
  /**
   * Maps each id to its node; if two nodes share an id, the one visited last by put wins.
   */
  private Map<String, ContentNode> nodeById;

  /**
   * @exclude
   */
  interface IVisitor
  {
    void accept(ContentNode node);
  }

  /**
   * @exclude
   */
  public ContentTree()
  {
    this.root = null;
    this.nodeById = new HashMap<String, ContentNode>();
  }

  /**
   * @exclude
   */
  public final synchronized ContentNode getRoot()
  {
    return this.root;
  }

  /**
   * @exclude
   */
  public final synchronized void setRoot(ContentNode value)
  {
    if (value == null)
    {
      this.nodeById.clear();
      this.root = null;
    }
    else
    {
      // Built before touching the current tree so the removal pass can test whether an old id
      // still exists.
      final Map<String, ContentNode> newNodeById = new HashMap<String, ContentNode>();
      this.traverse(value, new IVisitor()
      {
        @Override
        public void accept(ContentNode node)
        {
          newNodeById.put(node.getId(), node);
        }
      });
      // On the first assignment there is nothing to preserve, so the new tree's own objects are
      // adopted as is.
      if (this.root == null)
      {
        this.nodeById = newNodeById;
        this.root = value;
      }
      else
      {
        // Drop nodes that are no longer part of the new tree
        this.traverse(this.root, new IVisitor()
        {
          @Override
          public void accept(ContentNode node)
          {
            // Ids missing from the new tree are only dropped from the index; their node objects
            // are not changed.
            ContentNode newNode = newNodeById.get(node.getId());
            if (newNode == null)
            {
              nodeById.remove(node.getId());
            }
          }
        });
        // Create placeholders for nodes that are new
        this.traverse(value, new IVisitor()
        {
          @Override
          public void accept(ContentNode node)
          {
            ContentNode thisNode = nodeById.get(node.getId());
            if (thisNode == null)
            {
              // Placeholder holds only the id; the next pass fills its fields, and it must exist
              // first because that pass looks up every child id in the index.
              nodeById.put(node.getId(), createNode(null, node.getId(), null, null, 0, null));
            }
          }
        });
        this.traverse(value, new IVisitor()
        {
          @Override
          public void accept(ContentNode node)
          {
            ContentNode thisNode = nodeById.get(node.getId());
            thisNode.setType(node.getType());
            thisNode.setRenderingId(node.getRenderingId());
            thisNode.setBox(node.getBox());
            thisNode.setConversionState(node.getConversionState());
            thisNode.setAttributes(node.getAttributes());

            // Remove all existing children then loop over new children to set proper references
            thisNode.clearChildren();
            // Children are relinked through the index so they point at the kept objects, not the
            // new tree's. Example: old A→B, new A→B,C gives A the children [old B, placeholder C].
            for (int i = 0; i < node.getChildCount(); ++i)
            {
              thisNode.addChild(nodeById.get(node.getChildAt(i).getId()));
            }
          }
        });

        // Taken from the index so the root is the kept object for that id, not value itself.
        this.root = this.nodeById.get(value.getId());
      }
    }
  }

  /**
   * @exclude
   */
  public final synchronized ContentNode getNodeById(String id)
  {
    return this.nodeById.get(id);
  }

  /**
   * @exclude
   */
  public final synchronized ContentNode createNode(String type, String id, String renderingId, Rectangle box, int conversionState, String attributes)
  {
    ContentNode node = new ContentNode(this, type, id, renderingId, box, conversionState, attributes);
    return node;
  }

  /**
   * @exclude
   */
  private final void attachNode(ContentNode node)
  {
    this.nodeById.put(node.getId(), node);
  }

  /**
   * @exclude
   */
  private final void detachNode(ContentNode node)
  {
    this.nodeById.remove(node.getId());
  }

  /**
   * @exclude
   */
  private final void traverse(ContentNode node, IVisitor visitor)
  {
    // A null child is skipped rather than visited.
    if (node == null) return;
    visitor.accept(node);
    int childCount = node.getChildCount();
    for (int i = 0; i < childCount; i++)
    {
      this.traverse(node.getChildAt(i), visitor);
    }
  }

}
