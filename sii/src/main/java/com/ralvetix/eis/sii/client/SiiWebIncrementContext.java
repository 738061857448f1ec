/*
 * Holds an expression string, its parameter list, a commit level and an optional custom write
 * concern as a mutable bean. The two full constructors differ only in how the write level is
 * given. Passing a commit level leaves the custom concern null. Passing a custom concern forces
 * the level to CUSTOM. The setters change each field on its own, so nothing keeps that pairing
 * after construction.
 */
package com.ralvetix.eis.sii.client;

import com.ralvetix.eis.sii.admin.model.CommitLevel;
import com.ralvetix.eis.sii.admin.model.SiiCustomWriteConcern;

import java.util.List;

public class SiiWebIncrementContext
{
   private String expression;
   private List<Object> expressionParams;
   private CommitLevel commitLevel;
   private SiiCustomWriteConcern customWriteConcern;
   
   /**
    * Leaves every field null; callers fill the context through the setters.
    */
   public SiiWebIncrementContext()
   {
      
   }
   
   public SiiWebIncrementContext(String expression, List<Object> expressionParams, CommitLevel commitLevel)
   {
      this.expression      = expression;
      // The caller's list is kept by reference, not copied, so later changes to it show through
      // this context.
      this.expressionParams= expressionParams;
      this.commitLevel     = commitLevel;
      
   }

   public SiiWebIncrementContext(String expression, List<Object> expressionParams, SiiCustomWriteConcern customWriteConcern)
   {
      this.expression         = expression;
      this.expressionParams   = expressionParams;
      // Pins the level to CUSTOM so it matches the supplied concern object; the other constructor
      // never sets a concern.
      this.commitLevel        = CommitLevel.CUSTOM;
      this.customWriteConcern = customWriteConcern;
      
   }

   public String getExpression()
   {
      return expression;
   }

   public void setExpression(String expression)
   {
      this.expression = expression;
   }

   public List<Object> getExpressionParams()
   {
      return expressionParams;
   }

   public void setExpressionParams(List<Object> expressionParams)
   {
      this.expressionParams = expressionParams;
   }

   public CommitLevel getCommitLevel()
   {
      return commitLevel;
   }

   public void setCommitLevel(CommitLevel commitLevel)
   {
      this.commitLevel = commitLevel;
   }

   public SiiCustomWriteConcern getCustomWriteConcern()
   {
      return customWriteConcern;
   }

   public void setCustomWriteConcern(SiiCustomWriteConcern customWriteConcern)
   {
      this.customWriteConcern = customWriteConcern;
   }

   @Override
   public String toString()
   {
      // Prints all four fields, with null for any that are unset.
      return "SiiWebIncrementContext [expression="  + expression 
                                  +", expressionParams="  + expressionParams 
                                  +", commitLevel="  + commitLevel 
                                  +", customWriteConcern="   + customWriteConcern +"]";
   }


   
}
