/*
 * Applies account figures carried in quote records to accounts already held by the connected
 * service. Each record's symbol selects the account, and every non-null quote field overwrites one
 * account field; for example, high becomes available funds and last becomes balance. A partial
 * record therefore updates only the fields it carries. Records whose symbol matches no account are
 * logged and skipped, and the rest of the batch is still applied.
 */
package action;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.history.ConnectedService;
import app.trade.QuoteInfo;

import java.util.List;

public class AccountUpdateAction extends Action 
{
  /**
   * Raw list of QuoteInfo records; consume casts each element, so any other element type fails
   * there with a ClassCastException.
   */
  private List updates;
  
  public AccountUpdateAction(List updates) 
  {
    this.updates = updates;
  }
  
  public AccountUpdateAction(QuoteInfo qi) 
  {
    this.updates = Util.list(qi);
  }
  
  @Override
  public void consume(ConnectedService service) 
  {
    for(QuoteInfo qi : (List<QuoteInfo>)updates)
    {
      Account a = service.getAccount(qi.getSymbol());
      if (a == null)
      {
        Util.log.warning("AccountUpdatesAction::consume() account not found: "+qi.getSymbol());
        continue;
      }
      
      if (qi.getHigh() != null)
        a.setAvailableFunds(qi.getHigh());
      if (qi.getOpen() != null)
        a.setMarginAvailable(qi.getOpen());
      if (qi.getLow() != null)
        a.setMarginUsed(qi.getLow());
      if (qi.getLast() != null)
        a.setBalance(qi.getLast());
      if (qi.getClose() != null)
        a.setBuyingPower(qi.getClose());
      if (qi.getVolume() != null)
        a.setEquity(qi.getVolume());
      if (qi.getSettlement() != null)
        a.setNetEquity(qi.getSettlement());
      if (qi.getVwap() != null)
        a.setMarketValue(qi.getVwap());
      if (qi.getAsk() != null)
        a.setSessionPL(qi.getAsk());
      if (qi.getBid() != null)
        a.setTotalPL(qi.getBid());
      if (qi.getPrevClose() != null)
        a.setUnclearedDeposit(qi.getPrevClose());            
    }    
  }  
}
