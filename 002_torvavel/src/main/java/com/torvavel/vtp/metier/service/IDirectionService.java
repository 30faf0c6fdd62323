package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Direction;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

/**
 * Directions are keyed by acquisition source site and nComp; save may throw TorvavelException.
 */
public interface IDirectionService {
  
  public List<Direction> getDirectionParSourceacqSite(Integer id);
  public void saveOrUpdateDirection(Direction direction) throws TorvavelException;
  public void deleteDirection(Direction direction);
  /**
   * Looks up one direction by source site and nComp.
   */
  public Direction getDirectionParSourceacqSiteEtNComp(Integer sourceacqSite, String nComp);

}
